/**
 * Starts the client's worker threads.
 */
class TaskRunner {

	/**
	 * Runs the task in a daemon thread of its own at the given priority. The first argument
	 * changes nothing.
	 */
	void start(int guard, PacketWriter task, int priority) {
		// Every call makes a new thread; as a daemon it does not keep the JVM running once the
		// other threads end.
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		// setPriority throws when the priority is outside MIN_PRIORITY..MAX_PRIORITY.
		thread.setPriority(priority);
		thread.start();
	}
}
