/**
 * Holds a shared counter and an input flag, and has no code of its own.
 */
class Chat {

	static int option39Count;

	static boolean inputActive;
}
