/**
 * Holds one static pending flag, false until some code sets it.
 */
class SceneWarnings {

	static boolean pending;
}
