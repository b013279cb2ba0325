class DisplayState {

	static int mode;

	static int offsetY;
}
