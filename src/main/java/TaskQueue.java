class TaskQueue {

	static Text busyText;

	static int regionLabel;

	static Text waitLabel;

	/** The German GameWorld.separatorText: a space, as in English. */
	static Text separatorLabel = TextFactory.create(true, " ");

	static int jobLabel;

	/**
	 * Starts the building of a new map: the lowest plane seen on it (SceneOptions.lowestPlane,
	 * lowered by TerrainRenderer.renderScene) starts above every plane.
	 */
	static void reset(int guard) {
		SceneOptions.lowestPlane = 99;
	}
}
