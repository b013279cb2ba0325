class TerrainHeight {

	/** The ids of the last 100 private messages (packet 127), so that one sent twice shows once. */
	static long[] recentMessageIds = new long[100];
}
