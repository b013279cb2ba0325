/**
 * Holds the sprite archive table and a helper that turns numbers into Text.
 */
class InputTracker {

	static StringTable spriteArchive;

	/** A number as text (ModelLoader.toText). */
	static Text formatNumber(int guard, int value) {
		return ModelLoader.toText(guard, value);
	}
}
