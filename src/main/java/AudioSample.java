/**
 * Signed 8-bit mono samples at a rate, with a loop between two sample positions (none when the
 * start is not below the end).
 */
class AudioSample {

	/**
	 * Samples per second.
	 */
	int rate;

	byte[] data;

	/**
	 * Sample indices into data; with one byte per sample they equal byte offsets.
	 */
	int loopStart;

	int loopEnd;

	AudioSample(int rate, byte[] data, int loopStart, int loopEnd) {
		this.rate = rate;
		this.data = data;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
	}
}
