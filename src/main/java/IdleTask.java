/**
 * The disk-cache worker. It takes the actions of Engine.actionQueue in order, writes or reads the
 * group through the action's ArchiveTable and hands what it read to the archive that asked. With
 * nothing queued it waits in steps of 100 ms; after IdleTimer.ticksLeft such steps it ends, and
 * the next queued action starts a new worker (TerrainRenderer.resetTimer).
 */
class IdleTask implements Runnable {

	IdleTask() {
	}

	public void run() {
		while (true) {
			// A null result means nothing is queued and sends the worker into its idle wait.
			Action action = Engine.actionQueue.pollFirst((byte) 0);
			if (action != null) {
				try {
					// Type 0 writes the action's data under its id; any other type reads the data
					// and passes it on, flagging type 2.
					if (action.type == 0) {
						action.target.write(action.id, action.data, action.data.length);
					} else {
						byte[] data = action.target.read(action.id);
						action.source.onBlockReceived(data, 2, action.id, action.type == 2, action.target);
					}
				} catch (RuntimeException e) {
					// A failed action is reported and skipped, so the worker keeps serving the
					// queue.
					ErrorReporter.report(12541, null, e);
				}
				// Goes straight back to the queue without sleeping while work remains.
				continue;
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
			synchronized (TextureCache.timerLock) {
				// For example, ticksLeft 3 allows three empty 100 ms waits, and the last one ends
				// the worker with ticksLeft at 0.
				if (IdleTimer.ticksLeft <= 1) {
					IdleTimer.ticksLeft = 0;
					return;
				}
				IdleTimer.ticksLeft--;
			}
		}
	}
}
