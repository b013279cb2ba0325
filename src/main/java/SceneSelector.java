class SceneSelector {

	static int mainOverlayId;

	static int queuedCount;
}
