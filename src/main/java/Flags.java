/**
 * Holds two shared static fields: the boolean isReady and the int pendingUpdate.
 */
class Flags {

	static boolean isReady;

	static int pendingUpdate;
}
