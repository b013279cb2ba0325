class SceneHolder {

	static Object cacheHolder;
}
