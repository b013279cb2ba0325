class FrameTimer {

	static int elapsed;

	static int remainder;

	void reset(int guard) { /* stub */
	}

	void resync(int guard) { /* stub */
	}

	void reset(int guard, int value) { /* stub */
	}
}
