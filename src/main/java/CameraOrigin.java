/**
 * Holds shared camera fields and resets the camera. reset unlocks the camera and clears each shake
 * flag, leaving the shake array itself in place.
 */
class CameraOrigin {

	static int x;

	static int hintPlayerIndex;

	/** Gives the camera back to the player: no fixed position and no shaking. */
	static void reset(int guard) {
		SpriteSequence.cameraLocked = false;
		if (ErrorWrapper.shakeActive != null) {
			for (int i = 0; i < ErrorWrapper.shakeActive.length; i++)
				ErrorWrapper.shakeActive[i] = false;
		}
	}
}
