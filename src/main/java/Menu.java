class Menu {

	static int[] actionTypes;

	static int option56Count;

	static int option43Count;
}
