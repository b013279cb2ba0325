class Game {

	static void handleDebugCommand(byte arg0) { /* stub */
	}

	static Text colorPrefix2;

	static void layoutText(Text arg0, int arg1) { /* stub */
	}

	/** Whether ch is one of the digits 0-9. */
	static boolean isDigit(int ch, int guard) {
		return ch >= '0' && ch <= '9';
	}
}
