class WallOffsets {

	static int[] decorOffsetY;
}
