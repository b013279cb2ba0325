class Views {

	static int primaryView;

	static IndexedSprite sharedRegistry;
}
