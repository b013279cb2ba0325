class ClientState {

	static int flaggedCount;

	static int tradeFilter;

	static int backLowerRightName;

	static int friendCount;

	static Text colorPrefix5;

	static int clickX;

	static byte[][] mapData;

	static int audioBacklog;

	static void finishForcedMove(Blitter arg0, byte arg1) { /* stub */
	}

	static int viewportWidth;
}
