class DisplayState {

	static int offsetY;
}
