class InputDialog {

	static int loadStage;

	static boolean renderWidget(int arg0, int arg1, int arg2, byte arg3, int arg4, int arg5, int arg6, int arg7, int arg8) { /* stub */
		return false;
	}

	static int state;
}
