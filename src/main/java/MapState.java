class MapState {

	static int level;

	static int sceneIndex;
}
