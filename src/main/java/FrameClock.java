/**
 * Holds delta, which GameShell's loop sets each frame to the number of ticks it ran.
 */
class FrameClock {

	static int delta;
}
