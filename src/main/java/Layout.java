class Layout {

	static int compassLineStarts;
}
