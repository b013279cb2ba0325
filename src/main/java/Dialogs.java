class Dialogs {

	static int yieldText;

	static int windowText;

	static int openState;

	static int loadStage;

	static Text colorPrefix9;

	static void tick(int arg0) { /* stub */
	}

	static void select(boolean arg0, int arg1, int arg2, int arg3, Object arg4) { /* stub */
	}

	static void openPrompt(int arg0, int arg1, Text arg2, int arg3, int arg4, int arg5, int arg6) { /* stub */
	}
}
