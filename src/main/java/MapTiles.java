class MapTiles {

	static int[][][] flags;
}
