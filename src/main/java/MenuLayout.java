class MenuLayout {

	static int topY;
}
