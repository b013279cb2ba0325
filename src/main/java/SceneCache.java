class SceneCache {

	static Cache cache;
}
