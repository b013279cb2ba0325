class Scheduler {

	static void schedule(int arg0, QueueEntry arg1) { /* stub */
	}

	static Object queue;
}
