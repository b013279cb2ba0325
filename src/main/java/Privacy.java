class Privacy {

	static int tileTotal;
}
