/**
 * Plays the sound effects that the server queued (SceneRenderer: ids, plays, delays).
 */
class EffectQueue {

	// The archive of the sound effects: one group a sound, its effect in file 0.
	static CacheArchive archive;

	/**
	 * Keeps the area sounds of the map's objects going (ObjectTracker.update) and hands each
	 * queued sound effect to the mixer: it is loaded, trimmed of leading silence,
	 * synthesized and started after its delay (in 20 ms steps, which the trimmed steps add to).
	 * A sound whose file has not come yet is tried again on the next frames, 50 times at most.
	 * Without a sound output or an archive the queue is dropped. The argument changes nothing.
	 */
	static void process(int guard) {
		// The dropped sounds are gone for good; they do not wait for an output or archive to
		// appear.
		if (GameState.soundSystem == null || archive == null) {
			SoundSlot.queuedCount = 0;
			return;
		}
		// A missing or zero rate falls back to 22050 Hz, so the delay conversion below always has
		// a positive rate.
		int rate = AudioConfig.sampleRate > 0 ? AudioConfig.sampleRate : 22050;
		SoundSource mixer;
		// Check and set happen under one lock, so two threads cannot both see null here and
		// install two listeners; the same lock guards mixer.add below.
		synchronized (PacketProcessor.class) {
			if (LabelSet.listener == null)
				PacketProcessor.setListener(new SoundSource(), 0);
			mixer = LabelSet.listener;
		}
		ObjectTracker.update(archive, mixer, rate, Text.soundEffectVolume);
		// Five parallel arrays hold each queued sound; removal shifts them all down together, and
		// index-- rechecks the slot that moved in.
		for (int index = 0; index < SoundSlot.queuedCount; index++) {
			SoundEffect effect = (SoundEffect) SceneUpdates.soundData[index];
			if (effect == null) {
				effect = SoundEffect.load(archive, WorldLoader.soundIds[index], 0);
				SceneUpdates.soundData[index] = effect;
			}
			if (effect == null) {
				// Pre-increment: on the 50th failed try the count reaches 50, the continue is
				// skipped and the sound is removed unplayed.
				if (++FriendStatus.soundCycles[index] < 50)
					continue;
			} else {
				int steps = InterfaceSlots.soundDelays[index] + effect.trimSilence();
				// Delay in samples is steps × 20 ms × rate / 1000, worked in long to avoid
				// overflow; e.g. 10 steps at 22050 Hz give 4410.
				SoundSource source = new SoundSource(effect.toSample(), Text.soundEffectVolume, SoundQueue.loops[index], (int) ((long) steps * 20L * rate / 1000L));
				synchronized (PacketProcessor.class) {
					mixer.add(source);
				}
			}
			SoundSlot.queuedCount--;
			for (int slot = index; slot < SoundSlot.queuedCount; slot++) {
				WorldLoader.soundIds[slot] = WorldLoader.soundIds[slot + 1];
				SoundQueue.loops[slot] = SoundQueue.loops[slot + 1];
				InterfaceSlots.soundDelays[slot] = InterfaceSlots.soundDelays[slot + 1];
				SceneUpdates.soundData[slot] = SceneUpdates.soundData[slot + 1];
				FriendStatus.soundCycles[slot] = FriendStatus.soundCycles[slot + 1];
			}
			index--;
		}
	}
}
