class EntityDef {

	long bodyLength;

	long entityKey;

	void unlinkQueue(int arg0) { /* stub */
	}

	int checksum;

	Object loader;

	void unlink(boolean arg0) { /* stub */
	}
}
