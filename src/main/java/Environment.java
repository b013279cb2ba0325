/**
 * Holds one shared static int, mode, with no logic of its own.
 */
class Environment {

	static int mode;
}
