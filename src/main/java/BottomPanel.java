class BottomPanel {

	static int backMiddleArea;
}
