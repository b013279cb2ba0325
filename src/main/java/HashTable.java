/**
 * A table of entries by a long key (the requests by their file key), kept in the order they were
 * put, so takeFirst hands out the oldest. A request put here keeps the key it is filed under, as
 * the update-server sender writes that key out. The disk worker and the game thread both reach
 * the request tables, so every access holds the table's lock.
 */
class HashTable {

	/**
	 * LinkedHashMap keeps insertion order, so the oldest entry comes first; putting an existing
	 * key again keeps its original place.
	 */
	private final java.util.LinkedHashMap<Long, Object> entries = new java.util.LinkedHashMap<Long, Object>();

	synchronized Object get(int guard, long key) {
		return entries.get(key);
	}

	synchronized void put(int guard, long key, Object value) {
		if (value instanceof EntityDef)
			((EntityDef) value).entityKey = key;
		entries.put(key, value);
	}

	/**
	 * Drops the entry under key only while it is still the given value.
	 */
	synchronized void remove(long key, Object value) {
		// Compares by reference, so an entry already replaced under the same key by another object
		// is left in place.
		if (entries.get(key) == value)
			entries.remove(key);
	}

	/**
	 * Removes and returns the oldest entry, or null when the table is empty.
	 */
	synchronized Object takeFirst(byte guard) {
		java.util.Iterator<Object> it = entries.values().iterator();
		if (!it.hasNext())
			return null;
		Object first = it.next();
		// Removing through the iterator drops the entry from the map itself.
		it.remove();
		return first;
	}

	synchronized void clear(boolean guard) {
		entries.clear();
	}


	/**
	 * size is not used; the map grows as needed.
	 */
	HashTable(int size) {
	}

	static int musicDelay;
}
