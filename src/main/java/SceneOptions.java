/**
 * Holds two static scene settings, a boolean and an int, at their defaults until assigned.
 */
class SceneOptions {

	static boolean lowDetail;

	static int lowestPlane;
}
