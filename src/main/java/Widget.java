class Widget {

	static int plane;
}
