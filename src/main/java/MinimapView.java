class MinimapView {

	static int minimapArea;
}
