/**
 * A table of entries by a long key (the requests by their file key).
 */
class HashTable {

	private final java.util.HashMap<Long, Object> entries = new java.util.HashMap<Long, Object>();

	Object get(int guard, long key) {
		return entries.get(key);
	}

	void put(int guard, long key, Object value) {
		entries.put(key, value);
	}

	void clear(boolean guard) {
		entries.clear();
	}


	static int[][][] tileFlags;

	HashTable(int size) {
	}

	static int musicDelay;
}
