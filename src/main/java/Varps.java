class Varps {

	static int[] values;
}
