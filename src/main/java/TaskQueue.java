class TaskQueue {

	static Text busyText;

	static int regionLabel;

	static Text waitLabel;

	static Text separatorLabel;

	static int jobLabel;

	/**
	 * Starts the building of a new map: the lowest plane seen on it (SceneOptions.lowestPlane,
	 * lowered by TerrainRenderer.renderScene) starts above every plane.
	 */
	static void reset(int guard) {
		SceneOptions.lowestPlane = 99;
	}
}
