class MenuActionTable {

	static int[] actionTypes;
}
