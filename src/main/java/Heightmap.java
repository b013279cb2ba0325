class Heightmap {

	static int[][][] heights;

	static Text loadingText;
}
