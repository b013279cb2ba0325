class Heightmap {

	static int[][][] heights;

	static Object loadingText;
}
