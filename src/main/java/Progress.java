class Progress extends ClientWiring {

	Progress() {
	}

	static void update(int arg0) { /* stub */
	}

	static PacketBuffer buffer;

	static Text progressText;

	static int clickX;

	static int layoutMode;

	static int missingCount;

	static void updateTile(int arg0, int arg1, int arg2) { /* stub */
	}

	static void set(int arg0, int arg1) { /* stub */
	}

	static Dispatcher download;

	static boolean showHidden;

	void onTick(int i) { /* stub */
	}

	void handleEvent(int i) { /* stub */
	}

	int resolveValue(byte b, int i, int j) { /* stub */
		return 0;
	}
}
