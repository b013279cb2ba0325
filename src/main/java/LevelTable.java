class LevelTable {

	static int[] levels;
}
