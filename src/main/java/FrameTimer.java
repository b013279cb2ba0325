/**
 * Holds the millisecond base that GameShell's loop counts its ticks from; the loop adds each
 * frame's ticks to elapsed.
 */
class FrameTimer {

	static int elapsed;

	static int remainder;

	/** When the frame timing last started, in milliseconds. */
	long startTime = System.currentTimeMillis();

	/**
	 * Starts the frame timing over from now, so that time spent outside the frame loop (a map
	 * load, a lost clock) is not caught up with extra ticks.
	 */
	void reset(int guard) {
		// GameShell.run sees the changed value and restarts its tick count from zero.
		startTime = System.currentTimeMillis();
	}
}
