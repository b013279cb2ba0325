/**
 * The Huffman code of chat text, built from the code lengths in the cache's Huffman table.
 */
class Huffman {

	/** The code length of each byte value in bits; 0 for a value that has no code. */
	private final byte[] lengths;

	/** The code of each byte value, left-aligned: its first bit is bit 31. */
	private final int[] codes;

	/**
	 * The decoding tree: the two children of node n are at tree[2n] (bit 0) and tree[2n + 1]
	 * (bit 1). A child above 0 is a node, below 0 the leaf ~value, 0 no code. Node 0 is the root.
	 */
	private int[] tree;

	/**
	 * Takes the byte values in order and gives each the lowest code of its length that is free:
	 * no code given before is a prefix of it, and it is a prefix of none of them.
	 */
	Huffman(byte[] lengths) {
		this.lengths = lengths;
		codes = new int[lengths.length];
		// The codes given so far, as ranges of 32-bit left-aligned values.
		long[] starts = new long[lengths.length];
		long[] ends = new long[lengths.length];
		int given = 0;
		// The tree starts with 64 slots and doubles whenever a new node would not fit.
		tree = new int[64];
		int nodeCount = 1;
		for (int value = 0; value < lengths.length; value++) {
			int length = lengths[value];
			if (length <= 0)
				continue;
			// A code of length n covers 2^(32-n) left-aligned values; for example, length 3 covers
			// 0x20000000 of them.
			long step = 1L << (32 - length);
			long code = 0L;
			boolean moved = true;
			// The scan repeats because jumping past one range can land inside another range that
			// was already checked.
			while (moved) {
				moved = false;
				for (int k = 0; k < given; k++) {
					// For example, with step 0x40000000, a range ending at 0x60000000 moves the
					// code up to the next aligned start, 0x80000000.
					if (starts[k] < code + step && code < ends[k]) {
						// Past the range in the way, on the next multiple of this length's step.
						code = (ends[k] + step - 1L) / step * step;
						moved = true;
					}
				}
			}
			starts[given] = code;
			ends[given] = code + step;
			given++;
			// The cast keeps the low 32 bits, so a code at 0x80000000 or above becomes a negative
			// int, which encode still reads bit by bit.
			codes[value] = (int) code;
			int node = 0;
			for (int bit = 0; bit < length; bit++) {
				// Picks this bit's child slot, reading the code from its top bit down.
				int index = 2 * node + ((int) (code >>> (31 - bit)) & 1);
				if (bit == length - 1) {
					// The last bit stores the leaf as ~value, so value 0 becomes -1 and stays
					// distinct from 0, which marks no code.
					tree[index] = ~value;
					break;
				}
				if (tree[index] <= 0) {
					// Node n needs slots 2n and 2n + 1, so the array must reach 2 * nodeCount + 2
					// before that node is used; nodeCount starts at 1 because node 0 is the root.
					if (2 * nodeCount + 2 > tree.length)
						tree = java.util.Arrays.copyOf(tree, tree.length * 2);
					tree[index] = nodeCount++;
				}
				node = tree[index];
			}
		}
	}

	/**
	 * Encodes length bytes of in from inOffset into out at outOffset, first bit in the top bit of
	 * each byte; returns the number of bytes written.
	 */
	int encode(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
		// Counts in bits from the start of out; for example, outOffset 3 begins at bit 24.
		int bitPosition = outOffset << 3;
		for (int i = 0; i < length; i++) {
			int value = in[inOffset + i] & 0xff;
			int code = codes[value];
			int bits = lengths[value];
			for (int bit = 0; bit < bits; bit++) {
				if ((bitPosition & 7) == 0)
					out[bitPosition >> 3] = 0;
				if ((code >>> (31 - bit) & 1) != 0)
					out[bitPosition >> 3] |= (byte) (0x80 >>> (bitPosition & 7));
				bitPosition++;
			}
		}
		// A partly filled last byte is counted as a whole byte; for example, 13 bits from offset 0
		// is 2 bytes.
		return ((bitPosition + 7) >> 3) - outOffset;
	}

	/** Decodes length characters from in at inOffset into out at outOffset; returns the bytes read. */
	int decode(byte[] out, byte guard, int outOffset, int length, byte[] in, int inOffset) {
		if (length == 0)
			return 0;
		int produced = 0;
		int node = 0;
		int position = inOffset;
		while (true) {
			int b = in[position];
			for (int bit = 7; bit >= 0; bit--) {
				// Bits are read from the top of each byte down, matching encode.
				int child = tree[2 * node + (b >> bit & 1)];
				if (child < 0) {
					out[outOffset + produced++] = (byte) ~child;
					if (produced >= length)
						return position + 1 - inOffset;
					node = 0;
				} else
					node = child;
			}
			position++;
		}
	}
}
