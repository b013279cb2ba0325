/**
 * Switches the game state through Overlay and paces the frame loop on the millisecond clock. The
 * three instance methods share nextFrame: onTick restarts it at the current time, and handleEvent
 * pulls it up to now so a stall is not caught up. resolveValue sleeps until nextFrame, then steps
 * it forward by the frame delay to count the logic cycles that are due.
 */
class Progress extends ClientWiring {

	Progress() {
	}

	static void update(int arg0) { /* stub */
	}

	static PacketBuffer buffer;

	/** Moves to the given game state (Overlay.setGameState). */
	static void set(int state, int guard) {
		Overlay.setGameState(state, guard);
	}

	/** The German wording of TerrainRenderer.pendingMessage, the title screen's first button. */
	static Text progressText = TextFactory.create(true, "Spielkonto erstellen");



	static int missingCount;

	static boolean showHidden;

	/*
	 * The frame timer on the millisecond clock (the handler PacketProcessor.createHandler falls
	 * back to): frames are kept a fixed time apart, and the client is told how many logic cycles
	 * are due.
	 */

	/** When the next frame is due, in milliseconds. */
	private long nextFrame = System.currentTimeMillis();

	/** Starts the timing over from now. */
	void onTick(int guard) {
		nextFrame = System.currentTimeMillis();
	}

	/** Forgets any lag: the time the frame loop was held up is not caught up. */
	void handleEvent(int guard) {
		long now = System.currentTimeMillis();
		if (nextFrame < now)
			nextFrame = now;
	}

	/**
	 * Waits until the next frame is due, at least minimumDelay ms, frames being delay ms apart;
	 * returns how many cycles of logic are due (1 to 10), more when the client fell behind.
	 */
	int resolveValue(byte guard, int minimumDelay, int delay) {
		long wait = nextFrame - System.currentTimeMillis();
		if (wait < minimumDelay)
			wait = minimumDelay;
		try {
			// An interrupt just ends the sleep early; the cycle count below then works from
			// whatever time has passed.
			Thread.sleep(wait);
		} catch (InterruptedException e) {
		}
		long now = System.currentTimeMillis();
		int cycles = 0;
		// Each due frame adds one cycle, up to 10. With delay 20, nextFrame 1000 and now 1065,
		// this gives 4 cycles and leaves nextFrame at 1080.
		while (cycles < 10 && nextFrame <= now) {
			nextFrame += delay;
			cycles++;
		}
		// When the sleep ends before nextFrame, no frame is due yet, but the caller still runs one
		// cycle.
		if (cycles == 0)
			cycles = 1;
		// After the cap, any backlog still behind now is dropped. At delay 20 and 300 ms behind,
		// 10 cycles cover 200 ms and the rest is not caught up.
		if (nextFrame < now)
			nextFrame = now;
		return cycles;
	}
}
