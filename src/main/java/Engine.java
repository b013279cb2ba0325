class Engine {

	static FrameTimer timer;

	static Sprite settingsBackground;

	static Text stageTwoText;

	static Text labelText;

	static int queryText;

	static int engineText;

	static int modelText;

	static int taskText;

	static NodeQueue<Action> actionQueue;

	void sendEvent(long arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	void silence(long arg0, int arg1) { /* stub */
	}

	boolean isFiltered(int arg0, int arg1, int arg2, int arg3) { /* stub */
		return false;
	}

	void update(byte arg0) { /* stub */
	}

	void fadeTo(int arg0, byte arg1, int arg2) { /* stub */
	}

	void stop(byte arg0) { /* stub */
	}

	void setVolume(int arg0, byte arg1) { /* stub */
	}

	void play(int arg0, Object arg1, int arg2, int arg3) { /* stub */
	}
}
