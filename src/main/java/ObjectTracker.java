/**
 * A map object that plays an ambient sound, with the fine area it stands on; the loaded map's
 * ones are listed in sounds.
 */
class ObjectTracker {

	/** The ambient sound objects of the loaded map, emptied with each new region. */
	static NodeQueue<ObjectTracker> sounds = new NodeQueue<ObjectTracker>();

	int level;

	/**
	 * The bounds are in fine units, 128 per tile. maxX and maxY are the edge just past the last
	 * covered tile.
	 */
	int minX;

	int minY;

	int maxX;

	int maxY;

	ObjectDef definition;

	// The sound this object plays now, if any, and the frame it was last seen listed in.
	private SoundSource source;

	/**
	 * The value of frame when update last found this tracker in sounds.
	 */
	private int seen;

	/**
	 * A counter that goes up once for each update call.
	 */
	private static int frame;

	/**
	 * Trackers that were given a source, kept here so their sounds can still be stopped after they
	 * drop out of sounds.
	 */
	private static java.util.ArrayList<ObjectTracker> playing = new java.util.ArrayList<ObjectTracker>();

	/**
	 * Lists an object with an ambient sound placed on tile (x, y) of a level, its footprint turned
	 * by angle.
	 */
	static void register(int x, byte guard, int level, int angle, ObjectDef definition, int y) {
		int sizeX = definition.sizeX;
		int sizeY = definition.sizeY;
		// Angles 1 and 3 swap the footprint's width and depth. For example, a 2x1 definition at
		// angle 1 covers 1x2 tiles.
		if (angle == 1 || angle == 3) {
			sizeX = definition.sizeY;
			sizeY = definition.sizeX;
		}
		ObjectTracker sound = new ObjectTracker();
		sound.level = level;
		// For example, tile (10, 20) with a 1x2 footprint gives minX 1280, maxX 1408, minY 2560
		// and maxY 2816.
		sound.minX = x * 128;
		sound.minY = y * 128;
		sound.maxX = (x + sizeX) * 128;
		sound.maxY = (y + sizeY) * 128;
		sound.definition = definition;
		sounds.append(sound, 0);
	}

	/**
	 * Keeps the listed objects' ambient sounds playing round the local player, mixed by mixer at
	 * rate samples a second: an object on the player's level within its range (in tiles, from the
	 * edge of its area) plays its sound on a loop, or with a list of sounds one of them at random
	 * after a wait of its least to most delay (in milliseconds), again and again; the volume
	 * (0..256 at most) falls off with the distance. Sounds out of range or of objects no longer
	 * listed (a new region) stop, as all do with the volume at 0. A sound whose file has not come yet is tried on the next frame.
	 */
	static void update(CacheArchive archive, SoundSource mixer, int rate, int volume) {
		// The counter moves on before the walk, so every tracker still listed gets the new stamp
		// and the check after the loop can spot the rest.
		frame++;
		PlayerAppearance player = GameState.localPlayer;
		for (ObjectTracker sound = sounds.first(0); sound != null; sound = sounds.next(0)) {
			sound.seen = frame;
			ObjectDef definition = sound.definition;
			// An object with config variants plays the sound of its current variant. A null result
			// counts as not audible below.
			if (definition.configObjectsIDs != null)
				definition = definition.transform(5234);
			// distance stays -1 (not audible) when volume is 0, there is no player, the definition
			// is null or the object is on another level.
			int distance = -1;
			if (volume > 0 && player != null && definition != null && sound.level == UiConfig.currentPlane) {
				// This is the distance to the nearest edge of the area, 0 inside or on it. For
				// example, player x 1500 with minX 1280 and maxX 1408 gives dx 92, and the larger
				// of dx and dy is used.
				int dx = Math.max(0, Math.max(sound.minX - player.x, player.x - sound.maxX));
				int dy = Math.max(0, Math.max(sound.minY - player.y, player.y - sound.maxY));
				distance = Math.max(dx, dy);
			}
			// A range of 0 still plays when the player stands inside the area (distance 0), at the
			// full volume.
			int range = definition != null ? definition.ambientSoundRange * 128 : 0;
			// definition is only dereferenced when distance is not negative, which the check above
			// allows only for a non-null definition.
			if (distance < 0 || distance > range || definition.ambientSoundId == -1 && definition.ambientSoundIds == null) {
				if (sound.source != null)
					sound.source.stop();
				sound.source = null;
				continue;
			}
			// Volume falls off linearly with distance. For example, volume 256, range 1280 (10
			// tiles) and distance 640 give 128.
			int loudness = range > 0 ? volume * (range - distance) / range : volume;
			// A source that is still running only has its volume changed. An ended one falls
			// through so that the next sound is started.
			if (sound.source != null && !sound.source.hasEnded()) {
				sound.source.setVolume(loudness);
				continue;
			}
			int[] ids = definition.ambientSoundIds;
			// Math.random() is below 1, so the picked index is always within the list.
			int id = ids != null ? ids[(int) (Math.random() * ids.length)] : definition.ambientSoundId;
			// With a negative id or no effect, the old source is left in place, so the same check
			// runs again on the next frame.
			SoundEffect effect = id >= 0 ? SoundEffect.load(archive, id, 0) : null;
			if (effect == null)
				continue;
			int wait = 0;
			if (ids != null) {
				// The delay is drawn from min up to, but not including, max. When max is not above
				// min, the delay is exactly min.
				int delay = definition.soundMinDelay;
				if (definition.soundMaxDelay > delay)
					delay += (int) (Math.random() * (definition.soundMaxDelay - delay));
				// Milliseconds are turned into samples using a long product. For example, 2000 ms
				// at 22050 samples a second gives a wait of 44100.
				wait = (int) ((long) delay * rate / 1000L);
			}
			// List sounds get loop argument 1 and a start wait. A single sound gets -1 and no
			// wait.
			sound.source = new SoundSource(effect.toSample(), loudness, ids != null ? 1 : -1, wait);
			// The add is made while holding the PacketProcessor class lock, so it is serialised
			// with other code that locks on that class.
			synchronized (PacketProcessor.class) {
				mixer.add(sound.source);
			}
			// Each tracker is kept in playing at most once.
			if (!playing.contains(sound))
				playing.add(sound);
		}
		// The walk runs backwards, so removing an entry by index does not skip the one after it.
		for (int index = playing.size() - 1; index >= 0; index--) {
			ObjectTracker sound = playing.get(index);
			// A tracker that was not stamped on this call has left sounds (for example, a new
			// region), so its sound is stopped.
			if (sound.seen != frame && sound.source != null) {
				sound.source.stop();
				sound.source = null;
			}
			// Trackers left without a source leave the list, both those stopped here and those
			// cleared in the loop above.
			if (sound.source == null)
				playing.remove(index);
		}
	}
}
