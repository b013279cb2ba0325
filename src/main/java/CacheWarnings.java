/**
 * Holds one shared flag, pending, and has no code of its own.
 */
class CacheWarnings {

	static boolean pending;
}
