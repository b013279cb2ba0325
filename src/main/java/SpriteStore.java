/**
 * Holds a shared 100-entry Cache and one static int.
 */
class SpriteStore {

	static Cache cache = new Cache(100);

	static int ignoreOpens;
}
