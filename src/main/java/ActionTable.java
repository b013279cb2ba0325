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

	/** The experience table (SkillTable.experience) as interface scripts read it. */
	static int[] thresholds = SkillTable.experience;

	static int[] decorOffsetX;
}
