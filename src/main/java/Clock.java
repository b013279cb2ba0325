/**
 * Wraps Thread.sleep for polling callers; a caught interrupt leaves the thread's interrupt status
 * cleared.
 */
class Clock {

	/**
	 * Sleeps for the given milliseconds; an interrupt just ends the sleep early.
	 */
	static void sleep(long millis, int guard) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// the callers poll again either way
		}
	}
}
