/**
 * Holds one static int, lastTarget, shared client-wide and starting at zero.
 */
class Scenes {

	static int lastTarget;
}
