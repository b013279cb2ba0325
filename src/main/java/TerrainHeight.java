class TerrainHeight {

	static long[] recentMessageIds;
}
