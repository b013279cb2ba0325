class Region {

	static int plane;
}
