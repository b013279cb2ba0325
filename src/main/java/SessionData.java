/**
 * Clears Varbits.definitions and StringUtil.varDefinitions together, passing the same guard.
 */
class SessionData {

	/** Drops the cached variable definitions (varbits and varps). */
	static void reset(int guard) {
		Varbits.definitions.clear(guard);
		StringUtil.varDefinitions.clear(guard);
	}
}
