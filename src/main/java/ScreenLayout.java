class ScreenLayout {

	static int minimapLineWidths;
}
