/*
 * Plays packed MIDI events at the times they were written. write appends each event, with its
 * running time, to a ring that can grow. The run thread waits on the object's lock until the
 * oldest event is due and then sends it to the synthesizer's receiver. open must come first to
 * start the thread; without a receiver, write only advances writtenTime, which getLatency compares
 * against the clock. reset restarts the clock and silences every channel, and close stops the
 * thread and releases the synthesizer.
 */
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;

/**
 * Where the song player's MIDI events go: the machine's software synthesizer when it has one,
 * played by a thread of this sink at the events' times. Without a synthesizer (or a sound device
 * for it) the events are dropped but the sink keeps the song's time, so the player goes on alike.
 *
 * write takes pairs of ints: the delay in milliseconds since the previous event, then the message
 * packed as status | data1 << 8 | data2 << 16. The times count from the last reset.
 */
class MidiSink implements Runnable {

	private Synthesizer synthesizer;

	private Receiver receiver;

	/**
	 * The running player thread; run returns once this field no longer refers to it, which is how
	 * close and a new open stop the thread.
	 */
	private Thread thread;

	// When the sink's time 0 was (System.nanoTime) and the time written up to, in milliseconds.
	private long startTime = System.nanoTime();

	/**
	 * The sum of all delays written since the last reset, in milliseconds; it is also the due time
	 * stamped on each queued event.
	 */
	private long writtenTime;

	// Events waiting for their time: a ring of times and messages.
	private long[] queueTimes = new long[1024];

	private int[] queueMessages = new int[1024];

	/**
	 * Index of the oldest queued event; queueLength counts forward from here and wraps at the
	 * array length.
	 */
	private int queueStart;

	private int queueLength;

	void open(byte guard) {
		// Any failure while getting, opening or wiring the synthesizer falls through to keeping
		// time only.
		try {
			Synthesizer synth = MidiSystem.getSynthesizer();
			synth.open();
			synthesizer = synth;
			receiver = synth.getReceiver();
			thread = new Thread(this, "MidiSink");
			thread.setDaemon(true);
			thread.start();
		} catch (Exception exception) {
			// No synthesizer or no sound device: keep time only.
			if (synthesizer != null)
				synthesizer.close();
			synthesizer = null;
			receiver = null;
		}
	}

	/**
	 * Drops the events not yet played, silences every channel at once and starts the sink's time
	 * again from now.
	 */
	synchronized void reset(byte guard) {
		queueStart = 0;
		queueLength = 0;
		startTime = System.nanoTime();
		writtenTime = 0L;
		if (receiver != null) {
			for (int channel = 0; channel < 16; channel++) {
				// For each channel, controller 123 is all notes off, 120 is all sound off and 121
				// resets all controllers, packed as status 0xB0 plus the channel.
				send(0xb0 | channel | 123 << 8);
				send(0xb0 | channel | 120 << 8);
				send(0xb0 | channel | 121 << 8);
			}
		}
		// Wakes the player thread so that it stops waiting on the time of an event that has just
		// been dropped.
		notifyAll();
	}

	synchronized void write(int[] events, int length) {
		// A trailing unpaired int is ignored, because index + 1 < length requires a full pair.
		for (int index = 0; index + 1 < length; index += 2) {
			// Time advances even without a receiver, so getLatency still means the same thing.
			writtenTime += events[index];
			if (receiver == null)
				continue;
			// When the ring is full, the doubled arrays receive the events oldest first from index
			// 0, so queueStart goes back to 0 and the order is kept.
			if (queueLength == queueTimes.length) {
				long[] times = new long[queueTimes.length * 2];
				int[] messages = new int[queueTimes.length * 2];
				for (int n = 0; n < queueLength; n++) {
					times[n] = queueTimes[(queueStart + n) % queueTimes.length];
					messages[n] = queueMessages[(queueStart + n) % queueTimes.length];
				}
				queueTimes = times;
				queueMessages = messages;
				queueStart = 0;
			}
			// The tail slot wraps; with start 1020, length 10 and size 1024 it is (1020 + 10) %
			// 1024 = 6.
			int slot = (queueStart + queueLength) % queueTimes.length;
			queueTimes[slot] = writtenTime;
			queueMessages[slot] = events[index + 1];
			queueLength++;
		}
		// Wakes the player, which may be waiting on an empty queue or on a later event, so that it
		// looks at the queue again.
		notifyAll();
	}

	/**
	 * How far the events written so far reach beyond the time played now, in milliseconds
	 * (negative when the writer is behind).
	 */
	synchronized int getLatency(int guard) {
		// Example: 5000 ms written and 4800 ms elapsed give 200.
		return (int) (writtenTime - elapsed());
	}

	void close(int guard) {
		Thread running;
		// thread is cleared under the lock, so run sees that it is no longer current and returns.
		synchronized (this) {
			running = thread;
			thread = null;
			queueLength = 0;
			notifyAll();
		}
		// The join happens outside the lock, because run has to take the lock again to see the
		// cleared field and leave.
		if (running != null) {
			try {
				// Waits at most one second, then releases the synthesizer either way.
				running.join(1000L);
			} catch (InterruptedException exception) {
			}
		}
		if (synthesizer != null)
			synthesizer.close();
		synthesizer = null;
		receiver = null;
	}

	public void run() {
		try {
			while (true) {
				synchronized (this) {
					if (thread != Thread.currentThread())
						return;
					if (queueLength == 0) {
						// With an empty queue it waits at most 100 ms, so a cleared thread field
						// is noticed even without a notify.
						wait(100L);
						continue;
					}
					// Due time minus the clock; a notify ends the wait early, and the loop then
					// works out the delay again.
					long delay = queueTimes[queueStart] - elapsed();
					if (delay > 0L) {
						wait(delay);
						continue;
					}
					// Sent under the lock, so a reset can't come between taking and sending.
					send(queueMessages[queueStart]);
					queueStart = (queueStart + 1) % queueTimes.length;
					queueLength--;
				}
			}
		} catch (InterruptedException exception) {
		}
	}

	/**
	 * Milliseconds since startTime, from the monotonic nanosecond clock.
	 */
	private long elapsed() {
		return (System.nanoTime() - startTime) / 1000000L;
	}

	private void send(int message) {
		Receiver target = receiver;
		if (target == null)
			return;
		try {
			ShortMessage shortMessage = new ShortMessage();
			// Status comes from the low byte, and the two data bytes are masked to 7 bits as MIDI
			// data bytes are.
			shortMessage.setMessage(message & 0xff, message >> 8 & 0x7f, message >> 16 & 0x7f);
			// A timestamp of -1 tells the receiver to act at once.
			target.send(shortMessage, -1L);
		} catch (Exception exception) {
			// A message the synthesizer refuses is skipped.
		}
	}
}
