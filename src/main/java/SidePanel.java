class SidePanel {

	static int backLowerRightArea;
}
