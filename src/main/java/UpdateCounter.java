class UpdateCounter {

	/** The number of entries in UpdateBuffer.pendingIndices. */
	static int pendingCount;

	static int savedAltModel;
}
