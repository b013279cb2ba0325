/**
 * Creates empty Text values over a fresh byte array of the asked size.
 */
class TextAllocator {

	/** A new empty Text with room for capacity characters; it grows beyond that as needed. */
	static Text allocate(int capacity, int guard) {
		return new Text(new byte[capacity], 0);
	}
}
