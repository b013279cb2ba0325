/**
 * Holds one shared static int, screenY, with no logic of its own.
 */
class DisplayState {

	static int screenY;
}
