class EntityDef extends BaseDefinition {

	int bodyLength;

	long entityKey;

	void unlinkQueue(int arg0) { /* stub */
	}

	int checksum;

	StringTable loader;

	void unlink(boolean arg0) { /* stub */
	}

	int headerSize;
}
