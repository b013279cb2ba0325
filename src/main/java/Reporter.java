/**
 * Holds a shared chat font, buffers, a cache archive and texts; only effectPrefix2 is set when the
 * class loads.
 */
class Reporter {

	static Text alertDetail;

	static TextRenderer chatFont;

	static int serial;

	static Buffers backLeftArea;

	/** Chat effect prefix 2. */
	static Text effectPrefix2 = TextFactory.create(true, "wave2:");

	static CacheArchive mapIndex;
}
