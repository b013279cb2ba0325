class Scheduler {

	static void schedule(int arg0, QueueEntry arg1) { /* stub */
	}

	static Scheduler queue;

	void submit(int delay, IdleTask task, int guard) { /* stub */
	}
}
