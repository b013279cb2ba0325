/**
 * Holds ticksLeft, the idle steps IdleTask may still wait before it ends.
 */
class IdleTimer {

	static int ticksLeft;
}
