/**
 * Keeps one static Cache, created once when the class is first loaded.
 */
class SceneCache {

	static Cache cache = new Cache();
}
