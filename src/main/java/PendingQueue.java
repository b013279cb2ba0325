/**
 * Holds assorted shared session state: a CRC32 instance, flags, texts and the local player index.
 * It also has two small resets: clear drops cached NPC data, and showMessage sets the lines of the
 * login box.
 */
class PendingQueue {

	static int scaleDrift;

	static java.util.zip.CRC32 crc = new java.util.zip.CRC32();

	static boolean lowMemory;

	static Text sharedSprite;

	static int waitText;

	static int holdText;

	/** The local player's index as the login reads it; localPlayerIndex takes it. */
	static int loginPlayerIndex;

	/**
	 * Set from loginPlayerIndex.
	 */
	static int localPlayerIndex;


	static boolean enabled;


	static boolean sessionReady;


	/** Drops the cached NPC definitions and their models (one of Session.resetSession's cache resets). */
	static void clear(boolean guard) {
		PacketBuffer.flushQueue(-128);
		Caches.models.clear(0);
	}

	/**
	 * Sets the three message lines of the title screen's login box.
	 */
	static void showMessage(Text line1, Text line2, Text line3, boolean guard) {
		// All three lines are replaced together, each one exactly as passed.
		HeightMap.infoLine1 = line1;
		HeightMap.infoLine2 = line2;
		HeightMap.infoLine3 = line3;
	}
}
