/**
 * The sound mixer's output as an 8 kHz mu-law byte stream, for the old sun.audio player
 * (SoundPlayer). Blocks of 256 samples are mixed as they are read; a stopped stream ends.
 */
class SampleInputStream extends java.io.InputStream {

	SampleInputStream() {
	}

	boolean stopped;

	private int[] block = new int[256];

	/**
	 * Starts full, so the first read mixes a block before it returns a byte.
	 */
	private int position = 256;

	public synchronized int read() {
		if (stopped)
			return -1;
		if (position >= 256) {
			// Refills all 256 entries from the mixer.
			PacketProcessor.clearBuffer(block, 256);
			position = 0;
		}
		return encode(block[position++]);
	}

	/**
	 * Encodes a mixed value (a 16-bit sample shifted left by 8) as a mu-law byte.
	 */
	private static int encode(int value) {
		int sample = value >> 8;
		int sign = 0;
		if (sample < 0) {
			sign = 0x80;
			sample = -sample;
		}
		// Clipping keeps the biased value at most 0x7fff, so the exponent fits in 0..7.
		if (sample > 32635)
			sample = 32635;
		// The bias gives silence a set bit: 0 becomes 132, which gives exponent 0, mantissa 0 and
		// byte 0xff.
		sample += 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		int mantissa = sample >> exponent + 3 & 0xf;
		return ~(sign | exponent << 4 | mantissa) & 0xff;
	}
}
