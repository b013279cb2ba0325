class SceneData {

	static boolean busy;

	static int backbaseText;

	static IndexedSprite fileStore;

	static Object[][] collisionMaps;

	static int landscapeData;
}
