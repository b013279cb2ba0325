/**
 * Groups shared client statics (two Text constants, an audio backlog count, a viewport width) with
 * the per-cycle walk step finishForcedMove. That method reads an actor's queued path from its end:
 * pathX, pathY and pathRun at index pathLength - 1 are the step being walked, and pathLength
 * shrinks by one each time that tile is reached. Each call moves the fine coordinates x and y by
 * at most one speed step and sets movementAnimation and targetOrientation; it never turns the
 * actor itself, only sets the heading.
 */
class ClientState {

	static Text backLowerRightName = TextFactory.create(true, "backright2");

	/** Chat colour prefix 5. */
	static Text colorPrefix5 = TextFactory.create(true, "white:");


	static int audioBacklog;

	/**
	 * One cycle of walking along the queued path (once any forced move is over). The actor moves
	 * toward the next queued tile, turns to face the way it goes and shows the walk, turn or run
	 * animation that fits the angle between its facing and its way; with no steps left it stands.
	 */
	static void finishForcedMove(Blitter actor, byte guard) {
		// Standing is the default, so the early returns below (empty queue, held walk, teleport)
		// all leave the stand animation set.
		actor.movementAnimation = actor.standAnimation;
		if (actor.pathLength == 0) {
			// With nothing queued, any catch-up credit built up while the walk was held is
			// dropped.
			actor.movementDelay = 0;
			return;
		}
		// An action animation may hold the walk: by its rule for steps queued before it began
		// (sizeClass) or for steps queued while it plays (animFrame); 0 holds.
		if (actor.animationId != -1 && actor.animationDelay == 0) {
			SceneLoader sequence = SceneRenderer.getSequence(actor.animationId, (byte) -127);
			if (actor.animationSteps > 0 && sequence.sizeClass == 0) {
				// Each held cycle adds one to movementDelay; the credit is paid back below as
				// speed 8 while more than one step is queued.
				actor.movementDelay++;
				return;
			}
			if (actor.animationSteps <= 0 && sequence.animFrame == 0) {
				actor.movementDelay++;
				return;
			}
		}
		int fromX = actor.x;
		int fromY = actor.y;
		// Tile to fine units: a tile is 128 wide and the actor's centre sits size * 64 in, so a
		// size-1 actor aiming at tile 10 aims at 1344.
		int toX = actor.pathX[actor.pathLength - 1] * 128 + actor.size * 64;
		int toY = actor.pathY[actor.pathLength - 1] * 128 + actor.size * 64;
		// More than two tiles away is not walked: the actor is put on the tile.
		if (toX - fromX > 256 || toX - fromX < -256 || toY - fromY > 256 || toY - fromY < -256) {
			actor.x = toX;
			actor.y = toY;
			return;
		}
		// Eight headings in 2048ths of a turn, 256 apart: 0 for falling y, 1024 for rising y, 512
		// for falling x, 1536 for rising x; if the actor already stands on the tile the heading is
		// left as it was.
		if (fromX < toX) {
			if (fromY < toY)
				actor.targetOrientation = 1280;
			else if (fromY > toY)
				actor.targetOrientation = 1792;
			else
				actor.targetOrientation = 1536;
		} else if (fromX > toX) {
			if (fromY < toY)
				actor.targetOrientation = 768;
			else if (fromY > toY)
				actor.targetOrientation = 256;
			else
				actor.targetOrientation = 512;
		} else if (fromY < toY)
			actor.targetOrientation = 1024;
		else if (fromY > toY)
			actor.targetOrientation = 0;
		// The way relative to the facing, in -1024..1023: small means ahead, near 1024 behind;
		// a growing orientation turns the actor to its right.
		int relative = actor.targetOrientation - actor.orientation & 0x7ff;
		// Example: target 1536 with facing 256 gives 1280, which becomes -768 and picks the
		// turn-left animation; exactly 256 or -256 still counts as walking since that test comes
		// first, and 768 up to 1024 either way falls to turn-around.
		if (relative > 1024)
			relative -= 2048;
		int animation = actor.turnAroundAnimation;
		if (relative >= -256 && relative <= 256)
			animation = actor.walkAnimation;
		else if (relative >= 256 && relative < 768)
			animation = actor.turnRightAnimation;
		else if (relative >= -768 && relative <= -256)
			animation = actor.turnLeftAnimation;
		if (animation == -1)
			animation = actor.walkAnimation;
		actor.movementAnimation = animation;
		// Fine units per cycle: 4 walks a tile in 32 cycles. Turning on the spot slows the actor;
		// a long queue or a held-back walk speeds it up, and running doubles the speed.
		int speed = 4;
		if (actor.orientation != actor.targetOrientation && actor.interactingEntity == -1
				&& actor.turnSpeed != 0)
			speed = 2;
		// Later assignments override earlier ones, so the turn slow-down only holds with one or
		// two steps queued.
		if (actor.pathLength > 2)
			speed = 6;
		if (actor.pathLength > 3)
			speed = 8;
		if (actor.movementDelay > 0 && actor.pathLength > 1) {
			speed = 8;
			actor.movementDelay--;
		}
		// The run flag of the step being walked decides; e.g. four queued running steps give 8,
		// doubled to 16, so a tile takes 8 cycles.
		if (actor.pathRun[actor.pathLength - 1]) {
			speed <<= 1;
			if (actor.runAnimation != -1)
				actor.movementAnimation = actor.runAnimation;
		}
		if (fromX < toX) {
			actor.x += speed;
			// Clamping stops an overshoot so the arrival test below can match the tile exactly.
			if (actor.x > toX)
				actor.x = toX;
		} else if (fromX > toX) {
			actor.x -= speed;
			if (actor.x < toX)
				actor.x = toX;
		}
		if (fromY < toY) {
			actor.y += speed;
			if (actor.y > toY)
				actor.y = toY;
		} else if (fromY > toY) {
			actor.y -= speed;
			if (actor.y < toY)
				actor.y = toY;
		}
		// Reaching the tile pops the step; counting down animationSteps lets the hold rule switch
		// from sizeClass to animFrame once the steps queued before the action are walked.
		if (actor.x == toX && actor.y == toY) {
			actor.pathLength--;
			if (actor.animationSteps > 0)
				actor.animationSteps--;
		}
	}

	static int viewportWidth;
}
