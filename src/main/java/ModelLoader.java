class ModelLoader {

	static int pointerY;

	static void prepare(Dispatcher arg0, int arg1, int arg2) { /* stub */
	}

	static int mouseY;

	static int counter;

	static Text lookup(int arg0, int arg1) { /* stub */
		return null;
	}

	static int inputText;

	static int nameText;

	static int jobText;

	static int modelText;

	static Text connectionError;

	static Cache modelCache;

	static int clickY;

	static Text toText(int arg0, int arg1) { /* stub */
		return null;
	}

	static Cache cache;

	static void handleScroll(int arg0, int arg1, int arg2, int arg3, int arg4, UiConfig arg5, int arg6, int arg7, int arg8) { /* stub */
	}
}
