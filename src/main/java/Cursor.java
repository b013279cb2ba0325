/**
 * Holds one shared static int, index, with no logic of its own.
 */
class Cursor {

	static int index;
}
