class Lookup {

	static int[] levelScales;
}
