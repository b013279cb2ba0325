class ClickPosition {

	static int clickX;
}
