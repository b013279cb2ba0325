class RegionData {

	static int[][] keys;

	static int[][][] chunks;
}
