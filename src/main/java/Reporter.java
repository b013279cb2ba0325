class Reporter {

	static Text alertDetail;

	static TextRenderer chatFont;

	static int serial;

	static Buffers backLeftArea;

	static Text effectPrefix2;

	static CacheArchive mapIndex;
}
