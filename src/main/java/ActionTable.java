/**
 * Holds shared statics and no methods: focus flags, a chat colour prefix, the per-region shadow
 * and occlusion arrays that Blitter.prepareTerrain reallocates at 4 by 105 by 105 on each load, an
 * alias of the experience table, and the wall-decoration x offsets.
 */
class ActionTable {

	ActionTable(int capacity) {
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

	/**
	 * A wall decoration of shape 5 stands off its wall by the wall's width, into the tile: x and
	 * (WallOffsets.decorOffsetY) y steps for the rotations west, north, east and south.
	 */
	static int[] decorOffsetX = { 1, 0, -1, 0 };
}
