class TerrainHeight {

	static long[] recentMessageIds;

	static int getHeight(int arg0, int arg1, boolean arg2, int arg3) { /* stub */
		return 0;
	}
}
