class TaskUtil {

	static void clearBuffers(int arg0) { /* stub */
	}

	static boolean focusLost;

	static void refresh(byte arg0) { /* stub */
	}

	static int pitchDriftTimer;

	static void clear(int arg0) { /* stub */
	}

	static byte key;

	static int reportText;

	static int hintText;

	static int joinText;

	static int detailText;

	static int dataText;

	static void clearSpriteData(int arg0) { /* stub */
	}

	static void reset(int arg0) { /* stub */
	}
}
