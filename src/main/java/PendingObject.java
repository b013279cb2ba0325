class PendingObject {

	int level;

	boolean removed;

	int spawnCycle;

	void unlink(boolean arg0) { /* stub */
	}

	int x;

	int y;

	int z;

	void update(int arg0, int arg1) { /* stub */
	}
}
