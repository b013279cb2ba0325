/**
 * Holds three shared static values and has no code of its own.
 */
class CacheFlag {

	static int updateTimer;

	/** The sidebar tab that flashes (packet 65) until it is chosen; -1 for none. */
	static int flashTab = -1;

	static int cameraSpeed;
}
