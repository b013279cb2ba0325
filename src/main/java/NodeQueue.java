/**
 * A first-in first-out list of entries with a cursor for walking it (first, next).
 */
class NodeQueue<T> {

	private final java.util.LinkedList<T> entries = new java.util.LinkedList<T>();

	private java.util.Iterator<T> cursor;

	void append(T entry, int guard) {
		entries.addLast(entry);
	}

	void add(T entry, int guard) {
		entries.addLast(entry);
	}

	T first(int guard) {
		cursor = entries.iterator();
		return next(guard);
	}

	T next(int guard) {
		return cursor != null && cursor.hasNext() ? cursor.next() : null;
	}

	T takeFirst(byte guard) {
		return entries.pollFirst();
	}

	T pollFirst(byte guard) {
		return entries.pollFirst();
	}

	void clear() {
		entries.clear();
	}
}
