class InputTracker {

	static int hoverY;

	static StringTable spriteArchive;
}
