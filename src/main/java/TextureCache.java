/**
 * Advances an actor's animations once a cycle and holds shared statics: the tile flag table for 4
 * planes of 104 by 104 tiles, interface arrays, a definition cache and texts. updateAnimation
 * reads frame lengths through SceneRenderer.getSequence and the spot animation table. It compares
 * start and move cycles with GameObjectDef.frameTick, which client.tick raises once per tick, so
 * one call per tick keeps the frames in step with the game cycle.
 */
class TextureCache {

	static Text onLabel = TextFactory.create(true, "On");

	static UiConfig[][] interfaces;

	static Object lock;

	static int primaryText;

	static int rightText;

	static int secondaryText;

	static int extraText;

	static Cache definitions = new Cache(64);

	static int loadedCount;

	static byte[][] largeBuffers;

	static Object timerLock = new Object();

	/** The tile flags of the loaded map, [plane][x][y]: 1 blocked, 2 bridge, 4 roof, 8 seen from every plane, 16 hidden in low memory. */
	static int[][][] tileSettings = new int[4][104][104];

	/**
	 * Advances the actor's three animations by one cycle: the movement animation (which loops),
	 * the spot animation (from its start cycle, dropped after its last frame) and the action
	 * animation (after its delay; at its end it steps back by its loop offset, flags, and stops
	 * after brightness loops or when it has no offset).
	 */
	static void updateAnimation(byte guard, Blitter actor) {
		if (actor.movementAnimation != -1) {
			int[] lengths = SceneRenderer.getSequence(actor.movementAnimation, (byte) -127).frameLengths;
			// Each frame lasts its length in cycles. With lengths {3, 2}, the cycle counts 1 to 3
			// on frame 0, and the fourth call moves to frame 1 at cycle 1. Two calls later, frame
			// 1 has passed its length and the frame runs past the end.
			actor.movementFrameCycle++;
			if (lengths != null && actor.movementFrame < lengths.length
					&& actor.movementFrameCycle > lengths[actor.movementFrame]) {
				actor.movementFrameCycle = 1;
				actor.movementFrame++;
			}
			if (lengths == null || actor.movementFrame >= lengths.length) {
				actor.movementFrameCycle = 0;
				actor.movementFrame = 0;
			}
		}
		if (actor.effectId != -1 && GameObjectDef.frameTick >= actor.effectStartCycle) {
			if (actor.effectFrame < 0)
				actor.effectFrame = 0;
			int sequenceId = SpotAnimations.getSpotAnimation(122, actor.effectId).animationId;
			// A spot animation without a sequence (-1) has no lengths and is dropped on its first
			// cycle by the test below.
			int[] lengths = sequenceId == -1 ? null
					: SceneRenderer.getSequence(sequenceId, (byte) -127).frameLengths;
			actor.effectFrameCycle++;
			if (lengths != null && actor.effectFrame < lengths.length
					&& actor.effectFrameCycle > lengths[actor.effectFrame]) {
				actor.effectFrameCycle = 1;
				actor.effectFrame++;
			}
			if (lengths == null || actor.effectFrame >= lengths.length)
				actor.effectId = -1;
		}
		// An action animation that excludes walking (animFrame 1) waits while steps queued
		// before it are still being walked.
		if (actor.animationId != -1 && actor.animationDelay <= 1) {
			// This check runs before the delay countdown at the end, and the early return skips
			// that countdown. The delay therefore stays at 1 for as long as the queued steps are
			// still being walked.
			SceneLoader sequence = SceneRenderer.getSequence(actor.animationId, (byte) -127);
			if (sequence.animFrame == 1 && actor.animationSteps > 0 && actor.pathLength > 0
					&& actor.moveEndCycle <= GameObjectDef.frameTick) {
				actor.animationDelay = 1;
				return;
			}
		}
		// Only a delay of 0 advances. A delay of 2 is counted down on two calls, and the frame
		// first moves on the third.
		if (actor.animationId != -1 && actor.animationDelay == 0) {
			SceneLoader sequence = SceneRenderer.getSequence(actor.animationId, (byte) -127);
			int[] lengths = sequence.frameLengths;
			actor.frameCycle++;
			if (lengths != null && actor.frame < lengths.length && actor.frameCycle > lengths[actor.frame]) {
				actor.frameCycle = 1;
				actor.frame++;
			}
			if (lengths == null || actor.frame >= lengths.length) {
				// At the end the frame steps back by loopOffset. With 4 frames and loopOffset 2,
				// frame 4 becomes 2, so frames 2 and 3 repeat until the counted loops reach
				// brightness.
				actor.frame -= sequence.loopOffset;
				actor.animationLoops++;
				if (actor.animationLoops >= sequence.brightness)
					actor.animationId = -1;
				// An offset larger than the frame count gives a negative frame, which also ends
				// the animation.
				if (lengths == null || actor.frame < 0 || actor.frame >= lengths.length)
					actor.animationId = -1;
			}
		}
		if (actor.animationDelay > 0)
			actor.animationDelay--;
	}

	static Text alertText = TextFactory.create(true, "Alert");
}
