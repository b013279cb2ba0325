class ErrorWrapper {

	static RuntimeException wrap(RuntimeException arg0, String arg1) { /* stub */
		return null;
	}

	static Blitter[] blitters;

	static MouseRecorder mouseRecorder;

	static void process(int arg0) { /* stub */
	}

	static int rotationDriftStep;

	static NodeQueue<QueueEntry> pendingQueue;

	static PlayerAppearance[] players;

	static int statusText;

	static int warningText;

	static int hintText;

	static int removeText;

	static int alertText;

	static int pendingText;

	static NodeQueue<SpawnEntry> pool;

	static UiConfig getComponent(int arg0, int arg1) { /* stub */
		return null;
	}

	static boolean[] shakeActive;

	static CacheArchive loader;

	static int lightnessOffset;

	static int renderLevel(int arg0, int arg1, int arg2, int arg3) { /* stub */
		return 0;
	}

	static UiConfig lookupWidget(int arg0, int arg1) { /* stub */
		return null;
	}

	static StringTable archive;

	static boolean[] shakeEnabled;

	static void resetState(byte arg0) { /* stub */
	}

	static void clearState(int arg0) { /* stub */
	}

	static Cache cache;

	static UiConfig lookupConfig(int arg0, int arg1) { /* stub */
		return null;
	}

	static int renderPlane(int arg0, int arg1, int arg2, int arg3) { /* stub */
		return 0;
	}

	static UiConfig lookupList(int arg0, int arg1) { /* stub */
		return null;
	}
}
