class Reporter {

	static Text alertDetail;

	static TextRenderer chatFont;

	static int serial;

	static void report(int arg0, Object arg1, Exception arg2) { /* stub */
	}

	static Buffers backLeftArea;

	static RuntimeException wrap(RuntimeException arg0, String arg1) { /* stub */
		return null;
	}

	static Text effectPrefix2;

	static CacheArchive mapIndex;
}
