/**
 * The Huffman code of chat text, built from the code lengths in the cache's Huffman table.
 */
class Huffman {

	/** Decodes length characters from in at inOffset into out at outOffset; returns the bytes read. */
	int decode(byte[] out, byte guard, int outOffset, int length, byte[] in, int inOffset) { /* stub */
		return 0;
	}
}
