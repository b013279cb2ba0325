class ActionTable {

	ActionTable(int arg0) {
	}

	static int fullHeight;

	static boolean focused;

	static boolean focusReported;


	/** Chat colour prefix 6, which ClientWiring replaces with the German one. */
	static Text quickText = TextFactory.create(true, "flash1:");

	static int tableText;

	static byte[][][] shadowMaps;

	static int[][][] occlusionFlags;

	/** The experience table (SkillTable.experience) as interface scripts read it. */
	static int[] thresholds = SkillTable.experience;

	static int[] decorOffsetX;
}
