/**
 * Holds one shared static boolean, flag, and has no behaviour of its own.
 */
class Mode {

	static boolean flag;
}
