class LayoutData {

	static int chatBackgroundName;

	static int[] minimapLineWidths;
}
