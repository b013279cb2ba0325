/**
 * Holds the static array of per-key pressed flags.
 */
class Keyboard {

	static boolean[] pressed;
}
