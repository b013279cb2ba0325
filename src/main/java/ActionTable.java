class ActionTable {

	ActionTable(int arg0) {
	}

	static int fullHeight;

	static boolean focused;

	static boolean focusReported;

	static byte[][][] tileFlags;

	static int[] kinds;

	static int quickText;

	static int tableText;

	static byte[][][] shadowMaps;

	static int[][][] occlusionFlags;

	static int[] thresholds;

	static int valueFor(int arg0, boolean arg1) { /* stub */
		return 0;
	}

	static int[][][] shadows;

	static int[][][] wallFlags;

	static int[] decorOffsetX;
}
