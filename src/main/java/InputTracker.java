class InputTracker {

	static StringTable spriteArchive;
}
