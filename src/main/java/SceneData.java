class SceneData {

	static boolean busy;

	static int backbaseText;

	static IndexedSprite fileStore;

	static CollisionMap[] collisionMaps;

	static byte[][] landscapeData;
}
