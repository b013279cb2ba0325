class WallOffsets {

	static int[] decorOffsetY;

	static void refresh(int arg0) { /* stub */
	}
}
