/**
 * Reads a standard MIDI file track by track for the song player. One track at a time is loaded
 * into the reader (its position and running status), read, and saved back.
 *
 * Times: trackTicks holds each track's tick of its next event. getTickTime gives a tick's time as
 * ticks times microseconds per quarter note, so dividing by tickLength * 1000 (tickLength is the
 * file's ticks per quarter note) gives milliseconds.
 */
class SequenceReader {

	SequenceReader() {
	}

	/**
	 * The whole file. Its offset is the loaded track's read position only between loadTrack and
	 * saveTrack.
	 */
	private PacketBuffer data;

	/**
	 * Each track's event bytes start after its chunk header; the ends are clamped to the file
	 * length.
	 */
	private int[] trackStarts;

	private int[] trackEnds;

	/**
	 * Where each track's next read starts, as stored by saveTrack.
	 */
	private int[] trackPositions;

	/**
	 * Each track's running status byte, or 0 when it has none.
	 */
	private int[] trackStatus;

	// The loaded track and its running status.
	private int current;

	private int status;

	// Microseconds per quarter note, from the tick tempoTick (at time tempoTime) on.
	private int tempo;

	private int tempoTick;

	private long tempoTime;

	// A tempo event read by readEvent, set by applyTempo.
	private int nextTempo;

	// Files timed in SMPTE frames have a fixed tick length and no tempo events.
	private boolean fixedTempo;

	int[] trackTicks;

	int tickLength;

	void load(byte[] bytes) {
		data = new PacketBuffer(bytes);
		// Skips the header chunk's four-byte type to reach its length.
		data.offset = 4;
		int headerLength = data.readInt((byte) 122);
		// Skips the format word so that the track count and division follow.
		data.offset += 2;
		int trackCount = data.readUShort((byte) -97);
		int division = data.readUShort((byte) -97);
		// Jumps past the header by its stated length, so a longer header is still stepped over.
		data.offset = 8 + headerLength;
		fixedTempo = (division & 0x8000) != 0;
		// Bit 15 of the division selects SMPTE timing. For example, 0xE728 gives (256 - 231) * 40
		// = 1000 ticks a second.
		if (fixedTempo) {
			// Frames per second (a negative byte) times ticks per frame: the ticks of a second.
			tickLength = (256 - (division >> 8)) * (division & 0xff);
		} else {
			tickLength = division;
		}
		trackStarts = new int[trackCount];
		trackEnds = new int[trackCount];
		int track = 0;
		// Stops when fewer than 8 bytes remain, since each chunk needs a type and a length.
		while (track < trackCount && data.offset + 8 <= bytes.length) {
			int chunkType = data.readInt((byte) 122);
			int chunkLength = data.readInt((byte) 122);
			// A length with the top bit set reads as negative, so reading stops rather than moving
			// backwards.
			if (chunkLength < 0)
				break;
			// 0x4d54726b is the standard MIDI track chunk type, and any other chunk is skipped by
			// its length.
			if (chunkType == 0x4d54726b) {
				trackStarts[track] = data.offset;
				trackEnds[track] = Math.min(data.offset + chunkLength, bytes.length);
				track++;
			}
			data.offset += chunkLength;
		}
		// Tracks the file announces but does not hold are empty.
		for (; track < trackCount; track++) {
			trackStarts[track] = bytes.length;
			trackEnds[track] = bytes.length;
		}
		trackPositions = new int[trackCount];
		trackStatus = new int[trackCount];
		trackTicks = new int[trackCount];
		// Every track is put at its start so that the reader is usable at once; restart also reads
		// the first deltas.
		rewind(0L);
	}

	private void rewind(long time) {
		for (int track = 0; track < trackPositions.length; track++) {
			trackPositions[track] = trackStarts[track];
			trackStatus[track] = 0;
			trackTicks[track] = 0;
		}
		// With fixed tempo, 25 fps at 40 ticks gives tickLength 1000, and tick 1000 becomes 1000 *
		// 1000000 / (1000 * 1000) = 1000 ms. Otherwise 500000 is the MIDI default of 120 beats per
		// minute.
		tempo = fixedTempo ? 1000000 : 500000;
		tempoTick = 0;
		tempoTime = time;
	}

	int getTrackCount() {
		return trackPositions.length;
	}

	/**
	 * Must come before readDelta, readEvent, isTrackEnd or applyTempo, which use data.offset and
	 * current; saveTrack afterwards keeps the progress.
	 */
	void loadTrack(int track) {
		current = track;
		data.offset = trackPositions[track];
		status = trackStatus[track];
	}

	void saveTrack(int track) {
		trackPositions[track] = data.offset;
		trackStatus[track] = status;
	}

	boolean isTrackEnd() {
		return data.offset >= trackEnds[current];
	}

	/**
	 * Reads the variable-length delta time before the loaded track's next event.
	 */
	void readDelta(int track) {
		int delta = 0;
		int value;
		do {
			value = data.readUByte(20471);
			// Seven bits per byte, with the high bit meaning more follow, so bytes 0x81 0x00 give
			// 128. Reading stops at the track end even if a byte asks for more.
			delta = delta << 7 | value & 0x7f;
		} while ((value & 0x80) != 0 && data.offset < trackEnds[current]);
		// Deltas accumulate, so trackTicks counts from the song start.
		trackTicks[track] += delta;
	}

	/**
	 * Reads the loaded track's next event. A channel message comes back as status | data1 << 8 |
	 * data2 << 16 (the status has bit 7 set); a tempo change gives 1 (then applyTempo takes it);
	 * other meta events and system exclusive messages give 0. The end-of-track event ends the
	 * track.
	 */
	int readEvent(int track) {
		int value = data.readUByte(20471);
		if (value < 0x80) {
			// Running status: the byte is the first data byte of a message like the last one.
			if (status == 0) {
				// With no running status the data byte can't be read, so the track is ended.
				data.offset = trackEnds[current];
				return 0;
			}
			// Steps back so the byte is read again as data1.
			data.offset--;
			value = status;
		}
		if (value == 0xff) {
			int type = data.readUByte(20471);
			// The meta event's variable-length size marks where the next event starts.
			int length = data.readVarInt((byte) -100);
			int end = data.offset + length;
			// Jumping to the track end lets isTrackEnd and allTracksEnded see the track as done.
			if (type == 0x2f) {
				data.offset = trackEnds[current];
				return 0;
			}
			if (type == 0x51 && length >= 3) {
				// Three big-endian bytes give microseconds per quarter note, so 07 A1 20 gives
				// 500000. Any bytes past them are skipped.
				nextTempo = data.readUByte(20471) << 16 | data.readUByte(20471) << 8 | data.readUByte(20471);
				data.offset = end;
				return 1;
			}
			data.offset = end;
			return 0;
		}
		if (value == 0xf0 || value == 0xf7) {
			int length = data.readVarInt((byte) -100);
			data.offset += length;
			// Clearing running status means a following data byte ends the track.
			status = 0;
			return 0;
		}
		if (value > 0xf0) {
			// System common and real-time messages have no place in a file.
			status = 0;
			return 0;
		}
		status = value;
		int data1 = data.readUByte(20471) & 0x7f;
		int command = value & 0xf0;
		// Program change and channel pressure have one data byte, and the other commands have two.
		int data2 = command == 0xc0 || command == 0xd0 ? 0 : data.readUByte(20471) & 0x7f;
		// Note on, channel 0, key 60, velocity 100 returns 0x90 | 60 << 8 | 100 << 16 = 0x643C90.
		return value | data1 << 8 | data2 << 16;
	}

	/**
	 * Takes the tempo that readEvent read, from the loaded track's tick on.
	 */
	void applyTempo() {
		// Fixed-tempo files ignore tempo events.
		if (fixedTempo)
			return;
		// Time so far is fixed at the old tempo first, so earlier ticks keep their times. At tick
		// 960 under 500000 from tick 0, tempoTime becomes 480000000.
		int tick = trackTicks[current];
		tempoTime = getTickTime(tick);
		tempoTick = tick;
		tempo = nextTempo;
	}

	void clear() {
		// Afterwards isLoaded is false, and the other methods must not be called until load runs
		// again.
		data = null;
		trackStarts = null;
		trackEnds = null;
		trackPositions = null;
		trackStatus = null;
		trackTicks = null;
	}

	boolean isLoaded() {
		return data != null;
	}

	/**
	 * The track whose next event comes first, among those not ended.
	 */
	int nextTrack() {
		// Ties go to the lower track, and with every track ended it returns 0, so check
		// allTracksEnded first.
		int next = 0;
		int nextTick = Integer.MAX_VALUE;
		for (int track = 0; track < trackPositions.length; track++) {
			if (trackPositions[track] < trackEnds[track] && trackTicks[track] < nextTick) {
				next = track;
				nextTick = trackTicks[track];
			}
		}
		return next;
	}

	long getTickTime(int tick) {
		// The long cast keeps tick times tempo from overflowing int: 10000 ticks * 500000 is
		// 5000000000.
		return tempoTime + (long) (tick - tempoTick) * (long) tempo;
	}

	boolean allTracksEnded() {
		for (int track = 0; track < trackPositions.length; track++) {
			if (trackPositions[track] < trackEnds[track])
				return false;
		}
		return true;
	}

	/**
	 * Starts the song again from its beginning, which plays at the given time: every track is read
	 * up to its first event.
	 */
	void restart(long time) {
		rewind(time);
		// Leaves trackTicks at each track's first event tick, with the track positions just past
		// those deltas.
		for (int track = 0; track < trackPositions.length; track++) {
			loadTrack(track);
			if (!isTrackEnd())
				readDelta(track);
			saveTrack(track);
		}
	}
}
