class AudioChannel {

	static int cameraHeight;

	/** The look colours, one row for each colour index (CacheArchive.colors). */
	static int[][] designColors = CacheArchive.colors;

	static Text currentWorldColor;

	static byte[] pendingSong;
}
