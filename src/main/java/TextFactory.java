class TextFactory {

	static Text create(boolean arg0, String arg1) { /* stub */
		return null;
	}

	static int optionCounter;

	static boolean isActive(int arg0, UiConfig arg1) { /* stub */
		return false;
	}

	static boolean selectionChanged;

	static Text selectedText;

	static int nameText;

	static int factoryText;

	static int baseText;

	static int dialogText;

	static Text createString(boolean arg0, String arg1) { /* stub */
		return null;
	}

	static boolean sidebarDirty;

	static int shadeHsl(int arg0, int arg1, int arg2) { /* stub */
		return 0;
	}

	static int requestQueue;

	static void loadData(byte[] arg0, int arg1) { /* stub */
	}

	static void applyUpdate(Dispatcher arg0, Object arg1, int arg2, boolean arg3) { /* stub */
	}

	static boolean resetRequested;

	static Text of(boolean arg0, String arg1) { /* stub */
		return null;
	}

	static Buffers backBufferArea;

	static Text commandPrefix;

	static Text effectPrefix3;

	static Text valueOf(int arg0, int arg1) { /* stub */
		return null;
	}
}
