/**
 * Looks up NPC definitions through a cache and holds the local player and a few shared values.
 */
class Locals {

	/**
	 * The NPC definition of an id: cached in GameObjectDef.arrayCache, or read from group 9 of
	 * the config archive and decoded (a missing file gives the defaults).
	 */
	static GameObjectDef definition(int id, int guard) {
		GameObjectDef def = (GameObjectDef) GameObjectDef.arrayCache.get((long) id, guard);
		if (def != null)
			return def;
		byte[] data = Camera.configArchive.getFileBytes(id, 5, 9);
		def = new GameObjectDef();
		// The key is set before decoding, and the definition is cached even when no file exists,
		// so a missing id gets the same default object on each later lookup.
		def.cacheKey = id;
		if (data != null)
			def.readOpcodes(new PacketBuffer(data), -1);
		GameObjectDef.arrayCache.put((long) id, def, 304);
		return def;
	}

	static Text footerFile;


	static int option47Count;

	/** The local player (the one in GameState.localPlayer). */
	static PlayerAppearance self;
}
