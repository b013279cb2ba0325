/**
 * Holds one shared static counter, pendingRefresh, and has no code of its own.
 */
class BodyParts {

	static int pendingRefresh;
}
