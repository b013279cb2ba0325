class FilterState {

	static int tileTotal;
}
