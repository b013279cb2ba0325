/**
 * Holds shared texts and ints, and reset, which sets SceneOptions.lowestPlane to 99 so that any
 * plane met while the new map is built is lower and takes its place.
 */
class TaskQueue {

	static Text busyText;

	static int regionLabel;

	/** The friend and ignore lists' second line until they are loaded; ClientWiring sets the German one. */
	static Text waitLabel = TextFactory.create(true, "Please wait)3)3)3");

	/** The German GameWorld.separatorText: a space, as in English. */
	static Text separatorLabel = TextFactory.create(true, " ");

	static int jobLabel;

	/**
	 * Starts the building of a new map: the lowest plane seen on it (SceneOptions.lowestPlane,
	 * lowered by TerrainRenderer.buildTerrain) starts above every plane.
	 */
	static void reset(int guard) {
		SceneOptions.lowestPlane = 99;
	}
}
