/**
 * Holds one shared writer whose flush empties Ui.modelCache, and a static int counter.
 */
class Streams {

	/** The look models' cache (Ui.modelCache), emptied through flush. */
	static Streams writer = new Streams();

	static int option51Count;

	/** Drops the cached models of player looks (ActionHandler). */
	void flush(byte guard) {
		Ui.modelCache.clear(guard);
	}
}
