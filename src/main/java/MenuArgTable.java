class MenuArgTable {

	static int[] firstArgs;
}
