/**
 * Caches spot animation definitions by id: getSpotAnimation tries the 30-entry cache, else reads
 * group 13 of the config archive, decodes it into an ObjectDefinition and stores it, so an id is
 * decoded again only once it has left the cache. It also holds the friend list's connecting text.
 */
class SpotAnimations {

	/** Spot animation definitions by id. */
	static Cache definitions = new Cache(30);

	/**
	 * The spot animation definition of an id: cached, or read from group 13 of the config
	 * archive and decoded (a missing file gives the defaults).
	 */
	static ObjectDefinition getSpotAnimation(int guard, int id) {
		ObjectDefinition def = (ObjectDefinition) definitions.get((long) id, guard);
		if (def != null)
			return def;
		byte[] data = Camera.configArchive.getFileBytes(id, 5, 13);
		def = new ObjectDefinition();
		def.id = id;
		if (data != null)
			def.decode(new PacketBuffer(data), 80);
		definitions.put((long) id, def, 304);
		return def;
	}

	/** The friend list's first line while the friend server connects (state 1). */
	static Text connectingText = TextFactory.create(true, "Connecting to friend server");
}
