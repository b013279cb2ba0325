/**
 * One tone of a sound effect: an oscillator whose pitch and volume follow envelopes over the
 * tone's duration, with an optional vibrato (pitch modulation) and tremolo (volume modulation),
 * played as up to 10 harmonics, each with its own volume, pitch offset and delay, and an optional
 * filter (a resonant low- or high-pass whose cutoff follows an envelope).
 *
 * Data, in order: the pitch envelope (its first byte, the waveform, is never 0), the volume
 * envelope, the vibrato's rate and depth envelopes (or one 0 byte), the tremolo's rate and depth
 * envelopes (or one 0 byte), the filter (or one 0 byte: else its cutoff envelope, whose first byte
 * is the kind, 1 low-pass or 2 high-pass, then a resonance byte), the harmonics (each a smart
 * volume in percent, a signed smart pitch offset in cents and a smart delay in milliseconds; a 0
 * volume ends them), then the duration and the delay in milliseconds as unsigned shorts.
 *
 * An envelope is its waveform byte (0 none, 1 square, 2 sine, 3 saw, 4 noise; the rate envelopes'
 * waveform is their modulator's), its start and end values as ints, then a byte count of points,
 * each an unsigned short time (in 1/65536 of the duration) and level (0..65535). Between the
 * points the level is interpolated; the value is start + (end - start) * level / 65536.
 * Frequencies (pitch, vibrato rate and depth, tremolo rate, cutoff) are in 1/100 Hz, volumes and
 * tremolo depths in 1/65536 of full scale.
 */
class SoundTone {

	SoundTone() {
	}

	/**
	 * Milliseconds, read as an unsigned short at the very end of decode, so 0..65535.
	 */
	int duration;

	int delay;

	private Envelope pitch;

	private Envelope volume;

	/**
	 * Null when decode met a 0 byte there; decode sets it and vibratoDepth together, so synthesize
	 * tests only this field before rendering both.
	 */
	private Envelope vibratoRate;

	private Envelope vibratoDepth;

	private Envelope tremoloRate;

	private Envelope tremoloDepth;

	/**
	 * Null for no filter; filter treats form 2 as high-pass and any other form as low-pass.
	 */
	private Envelope cutoff;

	/**
	 * An unsigned byte, so Q runs from 0.5 at 0 to about 16.4 at 255.
	 */
	private int resonance;

	/**
	 * How many harmonics were read, 0..10; with 0, synthesize plays one voice at the base pitch
	 * and full level.
	 */
	private int harmonics;

	private int[] harmonicVolumes = new int[10];

	private int[] harmonicPitches = new int[10];

	private int[] harmonicDelays = new int[10];

	/**
	 * makeTables builds it together with noise on the first synthesize; it is null until then.
	 */
	private static int[] sine;

	private static int[] noise;

	/**
	 * Must run before synthesize, which uses pitch and volume without a null check.
	 */
	void decode(PacketBuffer buffer) {
		pitch = new Envelope(buffer);
		volume = new Envelope(buffer);
		// Peeks without advancing: a nonzero byte is the rate envelope's own waveform byte, which
		// Envelope reads, while a 0 is consumed here as the marker for no vibrato.
		if (buffer.data[buffer.offset] != 0) {
			vibratoRate = new Envelope(buffer);
			vibratoDepth = new Envelope(buffer);
		} else {
			buffer.offset++;
		}
		if (buffer.data[buffer.offset] != 0) {
			tremoloRate = new Envelope(buffer);
			tremoloDepth = new Envelope(buffer);
		} else {
			buffer.offset++;
		}
		if (buffer.data[buffer.offset] != 0) {
			cutoff = new Envelope(buffer);
			resonance = buffer.readUByte(20471);
		} else {
			buffer.offset++;
		}
		harmonics = 0;
		// After ten harmonics the loop stops by count, so no closing 0 is read then.
		while (harmonics < 10) {
			int level = buffer.readSmart(-129);
			if (level == 0)
				break;
			harmonicVolumes[harmonics] = level;
			harmonicPitches[harmonics] = buffer.readSmartSigned(0xff);
			harmonicDelays[harmonics] = buffer.readSmart(-129);
			harmonics++;
		}
		duration = buffer.readUShort((byte) -97);
		delay = buffer.readUShort((byte) -97);
	}

	/**
	 * Synthesizes count samples spread over the duration in milliseconds, as 16-bit values (the
	 * harmonics added up may pass that range).
	 */
	int[] synthesize(int count, int duration) {
		int[] samples = new int[count];
		// A non-positive count or duration returns the zeroed (or empty) array before the tables
		// or envelopes are touched.
		if (count <= 0 || duration <= 0)
			return samples;
		if (sine == null)
			makeTables();
		// Samples per second: 22050 samples over 1000 ms gives 22050; it is 0 when count * 1000 is
		// below duration, which returns silence.
		int rate = (int) ((long) count * 1000L / (long) duration);
		if (rate <= 0)
			return samples;
		// Phases have 2^24 steps a cycle; a frequency in 1/100 Hz times this, >> 16, is a step.
		long stepFactor = (1L << 40) / (100L * rate);
		int[] frequencies = pitch.render(count);
		int[] volumes = volume.render(count);
		int[] vibratoRates = vibratoRate != null ? vibratoRate.render(count) : null;
		int[] vibratoDepths = vibratoRate != null ? vibratoDepth.render(count) : null;
		int[] tremoloRates = tremoloRate != null ? tremoloRate.render(count) : null;
		int[] tremoloDepths = tremoloRate != null ? tremoloDepth.render(count) : null;
		int voices = harmonics > 0 ? harmonics : 1;
		int[] levels = new int[voices];
		int[] ratios = new int[voices];
		int[] starts = new int[voices];
		long[] phases = new long[voices];
		for (int voice = 0; voice < voices; voice++) {
			if (harmonics == 0) {
				levels[voice] = 100;
				ratios[voice] = 65536;
				continue;
			}
			levels[voice] = harmonicVolumes[voice];
			// Cents to a 16.16 ratio: +1200 gives 131072 (an octave up), -100 about 61858.
			ratios[voice] = (int) (Math.pow(2.0, harmonicPitches[voice] / 1200.0) * 65536.0);
			// The delay in ms as a sample index, e.g. 50 ms at rate 22050 gives 1102.
			starts[voice] = (int) ((long) harmonicDelays[voice] * rate / 1000L);
		}
		long vibratoPhase = 0L;
		long tremoloPhase = 0L;
		for (int index = 0; index < count; index++) {
			int frequency = frequencies[index];
			if (vibratoRates != null) {
				// The wave (up to 32768 either way) times the depth, >> 15, swings the frequency
				// by up to the depth each way; the value is taken before the phase moves, so the
				// first sample uses phase 0.
				frequency += (int) ((long) wave(vibratoRate.form, vibratoPhase) * vibratoDepths[index] >> 15);
				vibratoPhase += (long) vibratoRates[index] * stepFactor >> 16;
			}
			int amplitude = volumes[index];
			if (tremoloRates != null) {
				amplitude += (int) ((long) wave(tremoloRate.form, tremoloPhase) * tremoloDepths[index] >> 15);
				tremoloPhase += (long) tremoloRates[index] * stepFactor >> 16;
			}
			// Clamped after modulation, so a deep tremolo or vibrato cannot flip the wave over or
			// run the phases backward.
			if (amplitude < 0)
				amplitude = 0;
			if (frequency < 0)
				frequency = 0;
			long step = (long) frequency * stepFactor >> 16;
			int sum = 0;
			for (int voice = 0; voice < voices; voice++) {
				// A voice stays silent, its phase held at 0, until its start index.
				if (index < starts[voice])
					continue;
				// A full wave times a full amplitude (65536) >> 16 gives up to 32768 either way
				// before the voice's percentage.
				int value = (int) ((long) wave(pitch.form, phases[voice]) * amplitude >> 16);
				sum += value * levels[voice] / 100;
				phases[voice] += step * ratios[voice] >> 16;
			}
			samples[index] = sum;
		}
		if (cutoff != null)
			filter(samples, cutoff.render(count), rate);
		return samples;
	}

	/**
	 * Runs the samples through a two-pole filter (a biquad) of the cutoff's kind, its cutoff
	 * frequencies (1/100 Hz) following the samples; the resonance gives Q from 0.5 to about 16.
	 */
	private void filter(int[] samples, int[] cutoffs, int rate) {
		double q = 0.5 + resonance / 16.0;
		double in1 = 0.0, in2 = 0.0, out1 = 0.0, out2 = 0.0;
		for (int index = 0; index < samples.length; index++) {
			// The cutoff is kept between 10 Hz and 0.49 of the rate, so w stays below pi; at rate
			// 22050 the top is 10804.5 Hz.
			double frequency = Math.min(Math.max(cutoffs[index] / 100.0, 10.0), rate * 0.49);
			double w = 2.0 * Math.PI * frequency / rate;
			double cos = Math.cos(w);
			double alpha = Math.sin(w) / (2.0 * q);
			// Recomputed every sample because the cutoff may change each sample: low-pass gets b1
			// = 1 - cos and b0 = b2 = (1 - cos) / 2, high-pass b1 = -(1 + cos) and b0 = b2 = (1 +
			// cos) / 2, all divided by 1 + alpha.
			double b1 = cutoff.form == 2 ? -(1.0 + cos) : 1.0 - cos;
			double b0 = Math.abs(b1) / 2.0;
			double in = samples[index];
			double out = (b0 * in + b1 * in1 + b0 * in2 + 2.0 * cos * out1 - (1.0 - alpha) * out2) / (1.0 + alpha);
			// The history shifts only once out is computed; it holds doubles, keeping the
			// precision that the int samples lose.
			in2 = in1;
			in1 = in;
			out2 = out1;
			out1 = out;
			samples[index] = (int) out;
		}
	}

	/**
	 * The waveform's value (-32768..32767) at a phase of 2^24 steps a cycle.
	 */
	private static int wave(int form, long phase) {
		if (form == 1)
			return (phase & 0x800000L) == 0L ? 32767 : -32768;
		if (form == 2)
			return sine[(int) (phase >> 14) & 0x3ff];
		if (form == 3)
			return ((int) (phase >> 8) & 0xffff) - 32768;
		if (form == 4)
			// Four new random values a cycle.
			return noise[(int) (phase >> 22) & 0x7fff];
		return 0;
	}

	private static synchronized void makeTables() {
		// Checked again under the lock, so two threads that both saw null build the tables once.
		if (sine != null)
			return;
		int[] table = new int[1024];
		for (int index = 0; index < 1024; index++)
			table[index] = (int) (Math.sin(index * Math.PI / 512.0) * 32767.0);
		int[] random = new int[32768];
		// A fixed seed gives the same noise on every run.
		java.util.Random generator = new java.util.Random(0x5eed);
		for (int index = 0; index < 32768; index++)
			random[index] = generator.nextInt(65536) - 32768;
		noise = random;
		// sine is set last because synthesize tests only sine, so noise is already in place once
		// sine is non-null.
		sine = table;
	}

	/**
	 * A value that moves from start toward end as its level follows points over the tone.
	 */
	static final class Envelope {

		int form;

		private int start;

		private int end;

		/**
		 * The times must rise: render walks the points forward once.
		 */
		private int[] times;

		private int[] levels;

		Envelope(PacketBuffer buffer) {
			form = buffer.readUByte(20471);
			start = buffer.readInt((byte) 122);
			end = buffer.readInt((byte) 122);
			int points = buffer.readUByte(20471);
			times = new int[points];
			levels = new int[points];
			for (int point = 0; point < points; point++) {
				times[point] = buffer.readUShort((byte) -97);
				levels[point] = buffer.readUShort((byte) -97);
			}
		}

		/**
		 * The envelope's value at each of count samples spread over the tone.
		 */
		int[] render(int count) {
			int[] values = new int[count];
			int point = 0;
			for (int index = 0; index < count; index++) {
				// The sample's place in 1/65536 of the tone, e.g. count 4 gives 0, 16384, 32768,
				// 49152.
				int time = (int) ((long) index * 65536L / count);
				// Moves to the first point later than time; time only grows, so point never goes
				// back.
				while (point < times.length && times[point] <= time)
					point++;
				int level;
				// No points gives level 0, so the value stays at start; before the first point or
				// after the last, the nearest point's level holds.
				if (times.length == 0)
					level = 0;
				else if (point == 0)
					level = levels[0];
				else if (point == times.length)
					level = levels[point - 1];
				else {
					int from = times[point - 1];
					int span = times[point] - from;
					// Linear between the two points, e.g. levels 0 and 65535 at times 0 and 32768
					// give 32767 at time 16384.
					level = levels[point - 1] + (int) ((long) (levels[point] - levels[point - 1]) * (time - from) / span);
				}
				// E.g. start 100, end 300 and level 32768 give 200; level 65535 stops just short
				// of end.
				values[index] = start + (int) ((long) (end - start) * level >> 16);
			}
			return values;
		}
	}
}
