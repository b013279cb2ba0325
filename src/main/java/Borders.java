class Borders {

	static int backRightName;
}
