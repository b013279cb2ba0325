/**
 * Holds the camera height, a pending song's bytes, and aliases of the look colours and the world
 * colour tag.
 */
class AudioChannel {

	static int cameraHeight;

	/** The look colours, one row for each colour index (CacheArchive.colors). */
	static int[][] designColors = CacheArchive.colors;

	/** The colour tag of a friend's world when it is this one. */
	static Text currentWorldColor = CacheArchive.colorTag;

	static byte[] pendingSong;
}
