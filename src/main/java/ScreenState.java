/**
 * Holds static screen state: several ints, a last message text, two flags and an aliased jitter
 * array.
 */
class ScreenState {

	static int alertText;

	static Text lastMessageText;

	static int contentText;

	static boolean settingsChanged;

	/** The random jitter of each camera-shake channel (packet 224): the array the scene draw reads as CacheArchive.buffers. */
	static int[] shakeIntensity = CacheArchive.buffers;

	static int worldBaseY;

	static boolean redrawRequested;
}
