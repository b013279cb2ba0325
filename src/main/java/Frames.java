class Frames {

	static int panelFile;
}
