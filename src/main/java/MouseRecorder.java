/**
 * Samples the pointer every 50 ms on a thread of its own, up to 500 samples, for the tick that
 * sends them (SceneLoader.tick, which takes them under lock). A pointer outside the window is
 * (-1, -1).
 */
class MouseRecorder implements Runnable {

	/**
	 * Guards count and both arrays; the sampling loop and the reader must both hold it.
	 */
	Object lock = new Object();

	int count;

	int[] ys = new int[500];

	int[] xs = new int[500];

	/**
	 * Volatile, so false set from another thread ends the loop after its current sleep.
	 */
	volatile boolean running = true;

	public void run() {
		while (running) {
			synchronized (lock) {
				// Once 500 samples wait, new positions are dropped while count stays at 500.
				if (count < 500) {
					xs[count] = InputState.listenerX;
					ys[count] = InputState.listenerY;
					count++;
				}
			}
			Clock.sleep(50L, 1);
		}
	}
}
