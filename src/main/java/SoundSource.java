/**
 * An input of the sound mixer. A source made with a sample plays it, resampled to the output rate
 * (AudioConfig.sampleRate), at a volume (0..256), a number of times, after a wait. Every source
 * also mixes the sources added to it and drops those that have ended; the mixer's root
 * (LabelSet.listener) is a source without a sample of its own.
 *
 * Mixed values are 16-bit samples shifted left by 8, as the outputs take them.
 */
class SoundSource {

	private AudioSample sample;

	private int volume;

	// Plays left: of the loop when the sample has one, else of the whole sample; -1 plays on
	// until stopped.
	private int plays;

	// Output samples still to wait before the sample starts.
	private int wait;

	// Position in the sample, with 8 bits of fraction.
	private int position;

	private boolean ended;

	/**
	 * Head of the list of sources added to this one.
	 */
	private SoundSource inputs;

	/**
	 * Links this source to the next one within its mixer's list.
	 */
	private SoundSource next;

	SoundSource() {
	}

	SoundSource(AudioSample sample, int volume, int plays, int wait) {
		this.sample = sample;
		this.volume = volume;
		this.plays = plays;
		this.wait = wait;
	}

	void setVolume(int volume) {
		this.volume = volume;
	}

	/** Ends the sample at once; the source is then dropped from its mixer. */
	void stop() {
		ended = true;
	}

	boolean hasEnded() {
		return ended;
	}

	void add(SoundSource source) {
		// New sources go to the front, so they are mixed before older ones.
		source.next = inputs;
		inputs = source;
	}

	void skip(int count) {
		// Passing a null buffer advances every source by count samples without writing anything.
		play(null, 0, count);
	}

	void mix(int[] buffer, int offset, int count) {
		play(buffer, offset, count);
	}

	private void play(int[] buffer, int offset, int count) {
		// The own sample plays first, then each input. An input is unlinked only once ended with
		// no inputs left, so a mixing source stays while it holds others.
		if (sample != null && !ended)
			playSample(buffer, offset, count);
		SoundSource previous = null;
		for (SoundSource source = inputs; source != null; source = source.next) {
			source.play(buffer, offset, count);
			if (source.ended && source.inputs == null) {
				if (previous == null)
					inputs = source.next;
				else
					previous.next = source.next;
			} else {
				previous = source;
			}
		}
	}

	private void playSample(int[] buffer, int offset, int count) {
		// Falls back to the sample's own rate when no output rate is set, giving a step of one
		// sample.
		int rate = AudioConfig.sampleRate > 0 ? AudioConfig.sampleRate : sample.rate;
		// The step has 8 fraction bits, so an 11025 Hz sample at 22050 Hz output steps 128, half a
		// sample per output.
		int step = (sample.rate << 8) / rate;
		byte[] data = sample.data;
		int end = data.length;
		int loopStart = sample.loopStart;
		// The loop end is clamped to the data length.
		int loopEnd = sample.loopEnd < end ? sample.loopEnd : end;
		// Without a loop the whole sample repeats.
		if (loopStart < 0 || loopStart >= loopEnd) {
			loopStart = 0;
			loopEnd = end;
		}
		for (int index = 0; index < count; index++) {
			// Waiting still uses up output samples, so a wait of 22050 lasts one second at 22050
			// Hz.
			if (wait > 0) {
				wait--;
				continue;
			}
			int at = position >> 8;
			// Wraps only past the loop end while more than one play is left or plays are endless:
			// with a loop of 100..200, position 201 returns to 101.
			if ((plays > 1 || plays < 0) && at >= loopEnd && loopEnd > 0) {
				position -= loopEnd - loopStart << 8;
				if (plays > 0)
					plays--;
				at = position >> 8;
			}
			// Past the data the source ends, and the rest of this call adds nothing.
			if (at >= end) {
				ended = true;
				return;
			}
			// Each byte is scaled by volume and shifted by 8, so a byte of 100 at volume 256 adds
			// 6553600.
			if (buffer != null)
				buffer[offset + index] += data[at] * volume << 8;
			position += step;
		}
	}
}
