class SceneHolder {

	static Scene cacheHolder;
}
