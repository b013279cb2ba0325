/*
 * Tests sound with no sound device. The effect tests build an effect's bytes with DataOutputStream
 * and pack them into a StandInCache archive. They then check the synthesized AudioSample's length,
 * leading silence, pitch and filtered loudness. The mixer test mixes a SoundSource through
 * PacketProcessor into a cleared int block. For music, song() builds a MIDI file of three tracks
 * timed by two tempos. A PacketWriter, on a TaskRunner that never starts a thread, plays it into a
 * RecordingSink, which stamps every message with its summed time so tests can compare notes, times
 * and channel volumes. The music tests set the static player fields the game's music code reads
 * and clear them in finally.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Sound effects and music, without a sound device: an effect made here is loaded from an archive,
 * synthesized and mixed; a MIDI song made here is played by the song player into a sink that
 * records what it is sent, with the song's volume, a volume change and a fade.
 */
public class SoundTest {

	/** An archive holding one file, file 0 of the group, as the cache would hand it over. */
	private static CacheArchive archive(int group, byte[] file) {
		StandInCache cache = new StandInCache();
		cache.put(StandInCache.SOUNDS, group, null, 0, null, file);
		cache.build();
		// The archive takes session 90 + SOUNDS through Rec.archive, with the index first and then
		// the one group.
		return Rec.archive(cache, StandInCache.SOUNDS, 90);
	}

	/**
	 * A sound effect of one tone: a waveform at a frequency (Hz) and a steady volume, for a
	 * duration after a delay (ms), with a low-pass filter at cutoff Hz unless that is 0.
	 */
	private static byte[] effect(int form, int hertz, int duration, int delay, int cutoff) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(form);
		// Written as hertz * 100, so 440 Hz goes in as 44000.
		out.writeInt(hertz * 100);
		out.writeInt(hertz * 100);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(16384);
		out.writeInt(16384);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		// A 0 byte means no filter. Otherwise a 1 follows, then the cutoff twice as hertz * 100.
		if (cutoff == 0) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(cutoff * 100);
			out.writeInt(cutoff * 100);
			out.writeByte(0);
			out.writeByte(0);
		}
		out.writeByte(0);
		// Duration and delay go in as big-endian shorts in milliseconds.
		out.writeShort(duration);
		out.writeShort(delay);
		out.write(new byte[9]);
		out.writeShort(0);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	private static AudioSample sample(byte[] effect) throws IOException {
		return SoundEffect.load(archive(7, effect), 7, 0).toSample();
	}

	@Test
	public void anEffectSynthesizesNonSilentSamplesOfItsLength() throws IOException {
		// A 440 Hz sine of 200 ms after 100 ms of silence: 300 ms at 22050 Hz.
		AudioSample sample = sample(effect(2, 440, 200, 100, 0));
		assertEquals(22050, sample.rate);
		// 22050 * 300 / 1000 = 6615 samples, the delay plus the tone.
		assertEquals(22050 * 300 / 1000, sample.data.length);
		int crossings = 0;
		int last = 0;
		for (int index = 0; index < sample.data.length; index++) {
			int value = sample.data[index];
			// 100 ms at 22050 Hz is 2205 samples.
			if (index < 2205)
				assertEquals("silent before the delay", 0, value);
			// Zero samples are skipped and last keeps the latest nonzero one, so a sign change
			// across a run of zeros counts once.
			if (value != 0 && last != 0 && (value > 0) != (last > 0))
				crossings++;
			if (value != 0)
				last = value;
		}
		// 440 cycles a second for 0.2 s cross zero about 176 times.
		assertTrue("crossings " + crossings, Math.abs(crossings - 176) <= 4);
	}

	@Test
	public void aLowPassFilterTakesTheHighToneAway() throws IOException {
		double open = loudness(sample(effect(1, 4000, 100, 0, 0)).data);
		double filtered = loudness(sample(effect(1, 4000, 100, 0, 200)).data);
		// The open tone must be clearly loud first, or a fifth of near silence would say nothing
		// about the filter.
		assertTrue(open > 20.0);
		assertTrue("filtered " + filtered + " of " + open, filtered < open / 5.0);
	}

	private static double loudness(byte[] data) {
		double sum = 0.0;
		for (byte value : data)
			sum += value * value;
		// Root mean square of the signed bytes; byte * byte is computed as an int.
		return Math.sqrt(sum / data.length);
	}

	@Test
	public void theMixerPlaysASourceAfterItsWaitAsOftenAsAsked() throws Exception {
		AudioOutput output = new AudioOutput();
		// Without a device the line does not open; the output runs on and closes all the same.
		output.noteFrame(System.currentTimeMillis());
		output.advance();
		byte[] data = { 10, -20, 30, -40, 50 };
		SoundSource mixer = new SoundSource();
		PacketProcessor.setListener(mixer, 0);
		// As expected below reads it, the 5-byte sample starts at index 3, is played twice and has
		// each value scaled by 128 and then shifted left 8.
		mixer.add(new SoundSource(new AudioSample(22050, data, 0, 0), 128, 2, 3));
		int[] block = new int[256];
		PacketProcessor.clearBuffer(block, 256);
		for (int index = 0; index < 20; index++) {
			int at = index - 3;
			// * binds before <<, so index 4 gives at 1 and (-20 * 128) << 8 = -655360. Indexes 13
			// and up are 0 again.
			int expected = at >= 0 && at < 10 ? data[at % 5] * 128 << 8 : 0;
			assertEquals("sample " + index, expected, block[index]);
		}
		PacketProcessor.clearBuffer(block, 256);
		// The second block is all zero: both plays are used up and the source is not heard again.
		assertArrayEquals(new int[256], block);
		// Detaching the mixer keeps it out of the tests that follow.
		PacketProcessor.setListener(null, 0);
	}

	/** A sink that records what the song player sends it: pairs of a time (ms) and a message. */
	static final class RecordingSink extends MidiSink {
		final List<int[]> events = new ArrayList<int[]>();
		/**
		 * The sum of all deltas so far, which is the absolute time of the latest message; reset
		 * sets it back to 0.
		 */
		private int time;

		@Override
		void open(byte guard) {
		}

		@Override
		synchronized void reset(byte guard) {
			super.reset(guard);
			time = 0;
		}

		@Override
		synchronized void write(int[] records, int length) {
			// Records come as (delta, message) pairs, and an odd last entry is left out. A message
			// packs the status in its low byte and the data bytes above it: 0x643C90 gives 0x90,
			// 60, 100.
			for (int index = 0; index + 1 < length; index += 2) {
				time += records[index];
				events.add(new int[] { time, records[index + 1] & 0xff, records[index + 1] >> 8 & 0xff, records[index + 1] >> 16 & 0xff });
			}
			// super.write keeps MidiSink's own handling of the records.
			super.write(records, length);
		}

		/**
		 * Mask 0xe0 with status 0x80 matches 0x80 through 0x9f, which is note off and note on on
		 * every channel. A data1 below 0 matches any first data byte.
		 */
		synchronized List<int[]> matching(int mask, int status, int data1) {
			List<int[]> found = new ArrayList<int[]>();
			for (int[] event : events)
				if ((event[1] & mask) == status && (data1 < 0 || event[2] == data1))
					found.add(event);
			return found;
		}
	}

	private static byte[] track(int... bytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		// The chunk tag, then the body length, then the body bytes as given.
		data.writeInt(0x4d54726b);
		data.writeInt(bytes.length);
		for (int value : bytes)
			data.writeByte(value);
		return out.toByteArray();
	}

	/**
	 * Three tracks at 96 ticks a quarter: tempos of 1 ms a tick, then 2 ms a tick from tick 96;
	 * notes on channel 0 (with running status) and channel 1 and the song's own volume.
	 */
	private static byte[] song() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		// Format 1, three tracks, 96 ticks a quarter note.
		data.writeInt(0x4d546864);
		data.writeInt(6);
		data.writeShort(1);
		data.writeShort(3);
		data.writeShort(96);
		// FF 51 sets microseconds per quarter: 0x017700 = 96000, divided by 96 ticks, is 1 ms a
		// tick. From tick 96, 0x02EE00 = 192000 makes it 2 ms a tick.
		data.write(track(0, 0xff, 0x51, 3, 0x01, 0x77, 0x00, 96, 0xff, 0x51, 3, 0x02, 0xee, 0x00, 0, 0xff, 0x2f, 0));
		// Running status lets "60, 0" after 48 ticks reuse 0x90. Note 64 ends 96 ticks later at
		// tick 144, which is 96 ms plus 48 * 2 ms = 192 ms.
		data.write(track(0, 0xc0, 0, 0, 0xb0, 7, 127, 0, 0x90, 60, 100, 48, 60, 0, 0, 64, 100, 96, 0x80, 64, 64, 0, 0xff, 0x2f, 0));
		// Channel 1 plays note 67 at tick 72 (72 ms) and stops it 72 ticks later at tick 144, also
		// 192 ms.
		data.write(track(72, 0x91, 67, 80, 72, 0x81, 67, 0, 0, 0xff, 0x2f, 0));
		return out.toByteArray();
	}

	/** A song player that writes into the sink; its thread is left unstarted, the test steps it. */
	private static PacketWriter player(MidiSink sink) {
		// start does nothing, so no thread runs unless a test makes one.
		return new PacketWriter(new TaskRunner() {
			@Override
			void start(int guard, PacketWriter task, int priority) {
			}
		}, sink);
	}

	private static void playOut(PacketWriter player, RecordingSink sink, int noteEvents) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000L;
		// Waits at most 5 s, calling drainDue every 10 ms until enough note messages are in. A
		// shortfall is left for the caller's assertions to catch.
		while (sink.matching(0xe0, 0x80, -1).size() < noteEvents && System.currentTimeMillis() < deadline) {
			player.drainDue((byte) 49);
			Thread.sleep(10L);
		}
	}

	@Test
	public void aSongSendsItsNotesInOrderAtTheirTicks() throws Exception {
		RecordingSink sink = new RecordingSink();
		PacketWriter player = player(sink);
		player.processBatch(13701, song(), 128, false);
		playOut(player, sink, 6);
		List<int[]> notes = sink.matching(0xe0, 0x80, -1);
		// The running-status note 60 reaches the sink with its 0x90 status written out.
		int[][] expected = { { 0, 0x90, 60, 100 }, { 48, 0x90, 60, 0 }, { 48, 0x90, 64, 100 }, { 72, 0x91, 67, 80 },
				{ 192, 0x80, 64, 64 }, { 192, 0x81, 67, 0 } };
		assertEquals(expected.length, notes.size());
		for (int index = 0; index < expected.length; index++)
			assertArrayEquals("note " + index, expected[index], notes.get(index));
		// At volume 128, channel volumes start at half of 100 and the song's own 127 is halved;
		// at the song's end the channels are reset to 100, halved.
		List<Integer> volumes = new ArrayList<Integer>();
		for (int[] event : sink.matching(0xff, 0xb0, 7))
			volumes.add(event[0] << 8 | event[3]);
		assertEquals(java.util.Arrays.asList(50, 63, 192 << 8 | 50), volumes.subList(volumes.size() - 3, volumes.size()));
	}

	@Test
	public void closingThePlayerEndsWhenItsThreadHasStoppedOnAnError() throws Exception {
		final boolean[] failing = { false };
		MidiSink sink = new MidiSink() {
			@Override
			void open(byte guard) {
			}

			@Override
			synchronized void write(int[] records, int length) {
				// Once failing is set, every write throws on the player's thread.
				if (failing[0])
					throw new IllegalStateException("the sink failed");
			}
		};
		PacketWriter player = player(sink);
		player.processBatch(13701, song(), 128, false);
		failing[0] = true;
		// Here the player runs on a thread of its own, so the error can end that thread.
		Thread thread = new Thread(player);
		thread.start();
		thread.join(5000L);
		assertFalse("the player's thread ended on the error", thread.isAlive());
		// The closing thread is a daemon, so a shutdown that never returns cannot keep the JVM
		// alive.
		Thread closing = new Thread(() -> player.shutdown(122));
		closing.setDaemon(true);
		closing.start();
		closing.join(5000L);
		assertFalse("shutdown returned", closing.isAlive());
		// The events the failed write left behind go out here, so the next player starts clean.
		failing[0] = false;
		player.finish((byte) 105);
	}

	@Test
	public void aSongAskedForPlaysAndFollowsTheVolumeAndTheFade() throws Exception {
		RecordingSink sink = new RecordingSink();
		PacketWriter player = player(sink);
		AnimationCache.musicPlayer = player;
		SceneRenderer.activeLoader = player;
		// The asserts below read -1 in musicVolume as no song playing.
		MusicState.musicVolume = -1;
		HashTable.musicDelay = 0;
		AudioChannel.pendingSong = null;
		try {
			// The song in group 3 is asked for at volume 256.
			NpcList.playMusic(3, archive(3, song()), 256, 0, false, (byte) -26, 4, 0);
			PlayerAppearance.updateMusic((byte) -87);
			assertEquals("the song plays at full volume", 256, MusicState.musicVolume);
			// The volume setting to half, then a fade over 4 steps, each a quarter of it.
			SceneLoader.setTarget(128, (byte) 64);
			NpcList.stopMusic(4);
			for (int step = 0; step < 4; step++)
				PlayerAppearance.updateMusic((byte) -87);
			assertEquals(-1, MusicState.musicVolume);
			List<Integer> channel0 = new ArrayList<Integer>();
			// The fade scales 50 by 3/4, 2/4, 1/4 and 0 and drops fractions, so 37.5 becomes 37
			// and 12.5 becomes 12.
			for (int[] event : sink.matching(0xff, 0xb0, 7))
				channel0.add(event[3]);
			// 50 at half volume, then 37, 25, 12 and 0 as the fade goes on; the stop then resets
			// the channel to 100, scaled by the faded volume.
			assertEquals("volumes " + channel0, java.util.Arrays.asList(50, 37, 25, 12, 0, 0),
					channel0.subList(channel0.size() - 6, channel0.size()));
			List<int[]> stops = sink.matching(0xff, 0xb0, 123);
			assertTrue("all notes off at the end", stops.size() >= 2);
		} finally {
			// Cleared so that later tests start with no player set.
			AnimationCache.musicPlayer = null;
			SceneRenderer.activeLoader = null;
		}
	}

	@Test
	public void aSongAskedForBeforeItsFileHasComePlaysOnceTheUpdateServerDeliversIt() throws Exception {
		StandInCache cache = new StandInCache();
		cache.put(StandInCache.MUSIC, 0, null, 0, null, song());
		cache.build();
		// The index is in; the song's group comes from the update server after the request.
		StringTable archive = new StringTable(null, null, 96, false, false, false);
		archive.storeBlockData(true, cache.container(255, StandInCache.MUSIC), 0, false, false);
		RecordingSink sink = new RecordingSink();
		PacketWriter player = player(sink);
		AnimationCache.musicPlayer = player;
		MusicState.musicVolume = -1;
		HashTable.musicDelay = 0;
		AudioChannel.pendingSong = null;
		try {
			NpcList.playMusic(0, archive, 256, 0, false, (byte) -26, 10, 0);
			// Each pass calls countJingle and then updateMusic, in the order the game's tick takes
			// them here.
			NpcList.countJingle();
			PlayerAppearance.updateMusic((byte) -87);
			assertEquals("nothing to play yet", -1, MusicState.musicVolume);
			byte[] group = cache.container(StandInCache.MUSIC, 0);
			// The group arrives with the two-byte version trailer, as Rec.archive stores groups.
			archive.storeBlockData(false, java.util.Arrays.copyOf(group, group.length + 2), 0, true, false);
			NpcList.countJingle();
			PlayerAppearance.updateMusic((byte) -87);
			assertEquals("the song plays once its file has come", 256, MusicState.musicVolume);
			playOut(player, sink, 6);
			assertEquals(6, sink.matching(0xe0, 0x80, -1).size());
		} finally {
			AnimationCache.musicPlayer = null;
		}
	}
}
