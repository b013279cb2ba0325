/**
 * Holds four y offsets, indexed 0 to 3: 0, -1, 0, 1.
 */
class WallOffsets {

	static int[] decorOffsetY = { 0, -1, 0, 1 };
}
