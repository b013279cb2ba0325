/**
 * Caches overlay definitions by id. Each is decoded on its first request and completed with
 * postDecode before it is stored.
 */
class OverlayDefs {

	/** Overlay definitions by id. */
	static Cache definitions = new Cache(64);

	/**
	 * The overlay (floor decoration) definition of an id: cached, or read from group 4 of the
	 * config archive, decoded and its colours turned to HSL (a missing file gives the defaults).
	 */
	static OverlayDef get(byte guard, int id) {
		OverlayDef def = (OverlayDef) definitions.get((long) id, guard);
		if (def != null)
			return def;
		byte[] data = Camera.configArchive.getFileBytes(id, 5, 4);
		def = new OverlayDef();
		if (data != null)
			def.decode(new PacketBuffer(data));
		// This runs even without data, so a default definition also has its HSL fields set (all 0
		// for the colour 0).
		def.postDecode();
		// The definition is cached whether or not it came from a file.
		definitions.put((long) id, def, 304);
		return def;
	}
}
