/**
 * Passes its byte straight to PlayerAppearance.updateMusic and adds no work of its own.
 */
class NativeCache {

	/**
	 * The music step (PlayerAppearance.updateMusic) under the name the player's release
	 * calls it by, to take one last step before the player stops.
	 */
	static void flush(byte guard) {
		PlayerAppearance.updateMusic(guard);
	}
}
