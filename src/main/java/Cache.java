class Cache {

	Cache() {
	}

	void clear(byte arg0) { /* stub */
	}

	static int dragWidgetId;

	static int cooldown;

	static int dragListId;

	static Object pendingInput;

	static Cache activeRequests;

	static int flag;

	static int level;

	static int listText;

	static Text blockText;

	static int cacheText;

	static Text takeText;

	static Text lilaText;

	static int groupText;

	Cache(int arg0) {
	}

	static CacheArchive archive;

	static int cleanupIndex;

	static int varbitValue(int arg0, boolean arg1) { /* stub */
		return 0;
	}

	static int count;

	void push(ModelEntry arg0, int arg1) { /* stub */
	}

	ModelEntry removeOldest(byte arg0) { /* stub */
		return null;
	}

	static StringTable mainArchive;

	static Text emptyModel;

	static Cache instance;

	static int updateTimer;

	Model get(int arg0, int arg1) { /* stub */
		return null;
	}

	void put(int arg0, Model arg1, int arg2) { /* stub */
	}

	void remove(long arg0, byte arg1) { /* stub */
	}

	Sprite lookup(int arg0, int arg1) { /* stub */
		return null;
	}

	void store(int arg0, Sprite arg1, int arg2) { /* stub */
	}
}
