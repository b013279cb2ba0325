class UiAssets {

	static int indexName;

	static Sprite mapBackground;

	static int backBottomName;

	static int sideIcons;
}
