/**
 * One file request to the update server: the archive it fills (loader), the file key (archive
 * << 16 | file), the CRC the payload must have (checksum) and the count of trailer bytes kept
 * free after the payload (bodyLength: 2 for a group, which then carries its version).
 */
class EntityDef extends BaseDefinition {

	int bodyLength;

	long entityKey;

	/**
	 * Takes a waiting prefetch request out of the prefetch queue and its table, before it is sent
	 * or moved to the urgent requests.
	 */
	void unlinkQueue(int guard) {
		// Both removals are keyed by entityKey together with this request, so the key must not
		// change while the request waits.
		client.pool.remove(this);
		PlayerAppearance.queuedEntries.remove(entityKey, this);
	}

	int checksum;

	StringTable loader;

	/**
	 * Takes an answered request out of the table of requests in flight.
	 */
	void unlink(boolean guard) {
		// The answered request is dropped from both tables under the same key.
		RequestTables.urgentRequests.remove(entityKey, this);
		Sprite.cache.remove(entityKey, this);
	}
}
