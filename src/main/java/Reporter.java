class Reporter {

	static int alertDetail;

	static TextRenderer chatFont;

	static int serial;

	static void report(int arg0, Object arg1, Exception arg2) { /* stub */
	}

	static int backLeftArea;

	static RuntimeException wrap(RuntimeException arg0, String arg1) { /* stub */
		return null;
	}

	static Text effectPrefix2;

	static CacheArchive mapIndex;
}
