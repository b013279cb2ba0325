class StatTable {

	static int[] values;
}
