/**
 * A cache of values by a long key that keeps at most its capacity, dropping the least recently
 * used; without a capacity it keeps all. Also a plain queue of model entries (push, removeOldest).
 */
class Cache {

	/**
	 * The map is access-ordered (the true argument), so get moves an entry to the newest end and
	 * the eldest entry is the least recently used.
	 */
	private final java.util.LinkedHashMap<Long, Object> entries;

	private final java.util.ArrayDeque<ModelEntry> queue = new java.util.ArrayDeque<ModelEntry>();

	Cache() {
		this(0);
	}

	Cache(final int capacity) {
		entries = new java.util.LinkedHashMap<Long, Object>(16, 0.75f, true) {
			protected boolean removeEldestEntry(java.util.Map.Entry<Long, Object> eldest) {
				// Runs after each put. With capacity 100, the 101st distinct key drops the entry
				// least recently read or written; a capacity of 0 or below never drops anything.
				return capacity > 0 && size() > capacity;
			}
		};
	}

	Object get(long key, int guard) {
		// A read also counts as a use and refreshes the entry's place in the eviction order.
		return entries.get(key);
	}

	void put(long key, Object value, int guard) {
		entries.put(key, value);
	}

	void remove(long key, byte guard) {
		entries.remove(key);
	}

	/**
	 * Empties both the keyed entries and the model queue.
	 */
	void clear(int guard) {
		entries.clear();
		queue.clear();
	}

	static int dragWidgetId;


	static Object pendingInput;

	static int flag;


	static Text listText;

	/** The German wording of SceneRenderer2.ignoreLabel. */
	static Text blockText = TextFactory.create(true, " ist bereits auf Ihrer Ignorieren)2Liste");

	static int cacheText;

	/** The German wording of PlayerAppearance.takeLabel. */
	static Text takeText = TextFactory.create(true, "Nehmen");

	/** Chat colour prefix 4, which ClientWiring replaces with the German one. */
	static Text lilaText = TextFactory.create(true, "purple:");

	static int groupText;

	static int count;

	/** Puts the entry at the newest end of the queue (moving it there when it is queued already). */
	void push(ModelEntry entry, int guard) {
		// Removing first keeps each entry in the queue at most once. remove compares with equals
		// and walks the whole queue, so a push takes time linear in the queue's length.
		queue.remove(entry);
		queue.addLast(entry);
	}

	ModelEntry removeOldest(byte guard) {
		// Returns null when the queue is empty.
		return queue.pollFirst();
	}

	static StringTable mainArchive;

	/** The name of an item whose definition gives none. */
	static Text emptyModel = TextFactory.create(true, "null");

	static Cache instance = new Cache();

	/** The system update countdown in client cycles (50 a second), 0 for none: set by packet 82, counted down by SceneLoader.tick, shown by GameWorld.drawOverlay. */
	static int updateTimer;

	/**
	 * Shares the keyed map with get and put, so an int key here and the same value as a long key
	 * there name the same entry.
	 */
	Sprite lookup(int key, int guard) {
		return (Sprite) entries.get((long) key);
	}

	void store(int key, Sprite sprite, int guard) {
		entries.put((long) key, sprite);
	}
}
