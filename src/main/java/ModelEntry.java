class ModelEntry {

	int size;

	int animationSpeed;

	boolean used;

	void animate(int arg0) { /* stub */
	}

	void release() { /* stub */
	}

	int[] vertices;

	boolean load(double arg0, int arg1, CacheArchive arg2) { /* stub */
		return false;
	}

	boolean visible;

	ModelEntry(PacketBuffer arg0) {
	}
}
