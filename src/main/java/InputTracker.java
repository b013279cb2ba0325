class InputTracker {

	static int hoverY;

	static StringTable spriteArchive;

	static Text formatNumber(int arg0, int arg1) { /* stub */
		return null;
	}
}
