/**
 * Holds a single shared static boolean, reloadModels, with no logic of its own.
 */
class ClientFlags {

	static boolean reloadModels;
}
