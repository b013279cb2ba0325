/*
 * Plays a SampleInputStream through sun.audio's AudioPlayer, starting it in the constructor;
 * advance stops playback and marks the stream stopped under its lock.
 */
import sun.audio.AudioPlayer;

final class SoundPlayer extends PacketProcessor {

	final void advance() {
		AudioPlayer.player.stop(sampleStream);
		synchronized (sampleStream) {
			sampleStream.stopped = true;
		}
	}

	SoundPlayer() {
		super(8000);
		sampleStream = new SampleInputStream();
		AudioPlayer.player.start(sampleStream);
	}

	private SampleInputStream sampleStream;
}
