/**
 * Holds static keys, null until set, and chunks, a zero-filled 4 by 13 by 13 int array.
 */
class RegionData {

	static int[][] keys;

	static int[][][] chunks = new int[4][13][13];
}
