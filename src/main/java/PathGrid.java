/**
 * Holds a second static reference to the array that SceneState.collisionGrid held when this class
 * was initialised.
 */
class PathGrid {

	/** The route finder's directions by tile (SceneState.collisionGrid). */
	static int[][] collisionGrid = SceneState.collisionGrid;
}
