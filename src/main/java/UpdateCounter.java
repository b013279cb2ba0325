/**
 * Holds two counters: the pending update entries and the design screen's chosen model.
 */
class UpdateCounter {

	/** The number of entries in UpdateBuffer.pendingIndices. */
	static int pendingCount;

	/** The model id the gender buttons of the design screen show for the chosen set (see DesignState.savedModel). */
	static int savedAltModel;
}
