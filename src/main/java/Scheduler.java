/**
 * Holds a shared Scheduler whose submit runs each IdleTask on its own new daemon thread.
 */
class Scheduler {

	static void schedule(int arg0, QueueEntry entry) { /* stub */
	}

	static Scheduler queue = new Scheduler();

	/**
	 * Runs task on a new daemon thread of the given priority.
	 */
	void submit(int guard, IdleTask task, int priority) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
	}
}
