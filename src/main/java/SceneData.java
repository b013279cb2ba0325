/**
 * Holds two static fields shared by the client, a boolean flag and an IndexedSprite.
 */
class SceneData {

	static boolean busy;

	static IndexedSprite fileStore;
}
