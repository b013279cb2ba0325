class PendingQueue {

	static int currentValue;

	static int scaleDrift;

	static java.util.zip.CRC32 crc;

	static boolean lowMemory;

	static Text sharedSprite;

	static int waitText;

	static int holdText;

	static int localPlayerIndex;

	static int level;

	static boolean enabled;

	static int marker;

	static boolean sessionReady;

	static int blockSize;

	static void clear(boolean arg0) { /* stub */
	}

	static void showMessage(Object arg0, int arg1, Object arg2, boolean arg3) { /* stub */
	}
}
