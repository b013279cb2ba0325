class AudioChannel {

	static int cameraHeight;

	static int[][] designColors;

	static Text currentWorldColor;

	static byte[] pendingSong;
}
