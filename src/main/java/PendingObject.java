/**
 * A graphic (spot animation) shown at a place of the map: from spawnCycle on it is added to the
 * scene each frame at (x, y) and height z on its level, until its animation has played through.
 * The queue ObjectRegistry.pendingObjects holds them.
 */
class PendingObject {

	int level;

	/**
	 * Set by update when the animation is over or cannot be loaded. update never clears it.
	 */
	boolean removed;

	/**
	 * The first cycle on which the graphic is shown: the cycle it was created at plus its delay.
	 */
	int spawnCycle;

	int x;

	int y;

	int z;

	private int graphicId;

	/**
	 * The current animation frame and the cycles already spent in it.
	 */
	private int frame;

	private int frameCycle;

	PendingObject(int graphicId, int level, int x, int y, int z, int delay, int cycle) {
		this.graphicId = graphicId;
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
		// For example, cycle 100 with a delay of 30 gives a spawnCycle of 130.
		this.spawnCycle = cycle + delay;
	}

	/** Takes the graphic out of the queue. */
	void unlink(boolean guard) {
		if (ObjectRegistry.pendingObjects != null)
			ObjectRegistry.pendingObjects.remove(this);
	}

	/**
	 * Moves the animation on by elapsed client cycles; past its last frame the graphic is marked
	 * removed. One without an animation shows a single frame.
	 */
	void update(int guard, int elapsed) {
		ObjectDefinition definition = SpotAnimations.getSpotAnimation(122, graphicId);
		// A graphic without a definition or an animation is marked removed on its first update.
		if (definition == null || definition.animationId == -1) {
			removed = true;
			return;
		}
		// A sequence that is not available, or has no frame lengths, also ends the graphic rather
		// than waiting for it.
		SceneLoader sequence = SceneRenderer.getSequence(definition.animationId, (byte) -127);
		if (sequence == null || sequence.frameLengths == null) {
			removed = true;
			return;
		}
		frameCycle += elapsed;
		// The elapsed cycles are spent frame by frame, and a frame ends only when the time goes
		// past its length. For example, lengths {4, 4} and 9 elapsed cycles from the start give 5
		// on frame 1, then 1 past the end, and the graphic is removed.
		while (frameCycle > sequence.frameLengths[frame]) {
			frameCycle -= sequence.frameLengths[frame];
			frame++;
			if (frame >= sequence.frameLengths.length) {
				// frame goes back to 0, so it still indexes the sequence after removal.
				frame = 0;
				removed = true;
				return;
			}
		}
	}

	/** The graphic's model at its current frame, or null while it can't be built. */
	Model getModel() {
		ObjectDefinition definition = SpotAnimations.getSpotAnimation(122, graphicId);
		if (definition == null)
			return null;
		// Frame -1 is passed for a definition with no animation.
		return definition.getModel(25187, definition.animationId == -1 ? -1 : frame);
	}
}
