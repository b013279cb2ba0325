/**
 * A first-in first-out list of entries with a cursor for walking it (first, next). The request
 * queues are reached from the game thread and the disk worker, so every access holds the lock.
 */
class NodeQueue<T> {

	private final java.util.LinkedList<T> entries = new java.util.LinkedList<T>();

	/**
	 * Iterator over the copy that first makes; until first runs it is null, and next returns null.
	 */
	private java.util.Iterator<T> cursor;

	/**
	 * append and add do the same: each puts the entry at the tail.
	 */
	synchronized void append(T entry, int guard) {
		entries.addLast(entry);
	}

	synchronized void add(T entry, int guard) {
		entries.addLast(entry);
	}

	synchronized T first(int guard) {
		// The walk goes over a copy, so an entry can be removed (or added) while it runs.
		cursor = new java.util.ArrayList<T>(entries).iterator();
		return next(guard);
	}

	synchronized T next(int guard) {
		// Null marks the end of the walk, so a null stored in the list would end a walk early.
		return cursor != null && cursor.hasNext() ? cursor.next() : null;
	}

	synchronized T pollFirst(byte guard) {
		// Removes and returns the head, or null when the list is empty.
		return entries.pollFirst();
	}

	/**
	 * Takes the entry out wherever it stands in the list.
	 */
	synchronized void remove(T entry) {
		// Only the first equal entry is removed; a duplicate further on stays.
		entries.remove(entry);
	}

	/**
	 * Moves the entry, when it is in the list, to its head.
	 */
	synchronized void moveToFront(T entry) {
		// An entry that is not in the list is not added.
		if (entries.remove(entry))
			entries.addFirst(entry);
	}

	synchronized void clear() {
		entries.clear();
	}
}
