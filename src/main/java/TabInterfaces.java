class TabInterfaces {

	static int[] ids;
}
