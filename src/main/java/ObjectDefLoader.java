/**
 * Loads location definitions on demand. It looks in the shared cache first and reads, decodes and
 * completes a new definition only when the cache misses.
 */
class ObjectDefLoader {

	/**
	 * The location definition of an id: cached in ObjectDefCache, or read from group 6 of the
	 * config archive, decoded and completed by postDecode (a missing file gives the defaults).
	 */
	static ObjectDef forId(int guard, int id) {
		ObjectDef def = (ObjectDef) ObjectDefCache.definitions.get((long) id, guard);
		if (def != null)
			return def;
		byte[] data = Camera.configArchive.getFileBytes(id, 5, 6);
		def = new ObjectDef();
		def.id = id;
		if (data != null)
			def.readValues(new PacketBuffer(data), (byte) 0);
		// postDecode runs even when no data was read, so an id without a file still ends up a
		// completed definition.
		def.postDecode((byte) 0);
		// The result is cached whether or not it came from a file, so the archive is read for an
		// id only while it is not in the cache.
		ObjectDefCache.definitions.put((long) id, def, 304);
		return def;
	}
}
