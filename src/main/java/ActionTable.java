class ActionTable {

	ActionTable(int arg0) {
	}

	static int fullHeight;

	static boolean focused;

	static boolean focusReported;


	static int quickText;

	static int tableText;

	static byte[][][] shadowMaps;

	static int[][][] occlusionFlags;

	static int[] thresholds;

	static int[] decorOffsetX;
}
