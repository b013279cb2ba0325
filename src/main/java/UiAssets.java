class UiAssets {

	static int indexName;

	static IndexedSprite mapBackground;

	static int backBottomName;

	static int sideIcons;
}
