/*
 * Unlike the JDK class, which itself extends Thread, this class is not a Thread and cannot be
 * started or joined.
 */
package sun.audio;

import java.io.InputStream;

/**
 * Stand-in for the old JDK's sun.audio.AudioPlayer (removed after Java 8): plays 8 kHz 8-bit
 * mu-law streams (the .au sample format it took) through Java Sound, one thread a stream.
 */
public final class AudioPlayer {

	public static final AudioPlayer player = new AudioPlayer();

	private final java.util.Map<InputStream, Thread> playing = new java.util.HashMap<InputStream, Thread>();

	public synchronized void start(final InputStream in) {
		if (playing.containsKey(in))
			return;
		Thread thread = new Thread(() -> play(in), "AudioPlayer");
		thread.setDaemon(true);
		playing.put(in, thread);
		thread.start();
	}

	public synchronized void stop(InputStream in) {
		Thread thread = playing.remove(in);
		if (thread != null)
			thread.interrupt();
	}

	private void play(InputStream in) {
		javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(
				javax.sound.sampled.AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, true);
		try (javax.sound.sampled.SourceDataLine line = javax.sound.sampled.AudioSystem.getSourceDataLine(format)) {
			line.open(format);
			line.start();
			byte[] buffer = new byte[800];
			int n;
			while (!Thread.currentThread().isInterrupted() && (n = in.read(buffer)) > 0)
				line.write(buffer, 0, n);
			line.drain();
		} catch (Exception e) {
			// No sound device: the stream is dropped.
		} finally {
			synchronized (this) {
				playing.remove(in);
			}
		}
	}
}
