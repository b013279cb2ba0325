/**
 * Computes a CRC-32 over the first bytes of an array, packs colours into 16-bit HSL, and holds
 * shared variable and blending arrays.
 */
class Checksum {

	/** The CRC-32 of the first length bytes of data. */
	static int calculate(int length, byte[] data, byte guard) {
		return WindowPainter.computeCrc32((byte) 50, 0, length, data);
	}

	static int lastValue;

	static int[] blendCounts;

	/**
	 * Packs a colour given as lightness, saturation and hue (each 0..255, as GameScreen holds
	 * them: its saturation field has the lightness) into 16-bit HSL: 6 bits of hue, 3 of
	 * saturation, 7 of lightness.
	 */
	static int packHsl(int lightness, int saturation, int hue, int guard) {
		// Example: lightness, saturation and hue all 255 give 64512 + 896 + 127 = 65535.
		return (hue >> 2 << 10) + (saturation >> 5 << 7) + (lightness >> 1);
	}

	/** The variables (varps) that interface scripts read: the same array as ChatState.configCache. */
	static int[] values = ChatState.configCache;

	static int counter;
}
