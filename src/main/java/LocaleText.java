/**
 * Holds a mix of shared state: loading and login texts, the options on other players, the server
 * packet size table, and a reset that drops cached floor and animation definitions. packetSizes
 * must match every handler's reads byte for byte, since a wrong size throws the reading of every
 * later packet out of step.
 */
class LocaleText {

	static int clickY;

	static EntityDef currentRequest;

	static int failCount;

	static int mainText;

	static int baseText;

	static int captionText;

	static int tabText;

	static int joinText;

	/**
	 * The size of each server packet, by opcode, as SceneRenderer.processPacket reads it: the
	 * bytes its handler reads, -1 for a size byte in front of a packet that varies, -2 for a u16.
	 * A packet that can be shorter than its fixed size (187, the hint arrow) is sent padded.
	 * Opcodes that no handler takes are 0: they are read at once and reported as unknown.
	 */
	static int[] packetSizes = {
			6, 0, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, // 0-15
			8, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 15, 0, 2, 0, -2, // 16-31
			-2, 0, 0, -1, 3, 0, 1, 0, 0, 5, 0, 0, 0, 0, 0, 0, // 32-47
			0, 0, 0, 0, 0, 2, 4, 0, 0, 0, 0, 2, 0, 0, 0, 0, // 48-63
			0, 2, 0, 0, 2, 0, 0, 0, 0, 0, 0, 2, 0, 6, 0, 0, // 64-79
			0, -2, 2, 0, 3, 0, 6, 1, 0, 0, 0, 0, 7, 0, -2, 0, // 80-95
			0, 1, 0, 0, 0, -2, 7, 0, 0, 0, 5, 0, 0, 0, 0, 0, // 96-111
			0, 0, -1, 0, 0, 0, 0, 0, 4, 1, 6, 1, 0, 0, 0, -1, // 112-127
			0, 0, 5, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, // 128-143
			0, 0, 0, 0, 0, 0, 4, 0, 0, 2, 0, 4, 0, 0, 0, 6, // 144-159
			5, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 160-175
			0, 2, 0, 0, 0, 0, 0, -2, 0, 0, 2, 6, 4, 0, 0, 0, // 176-191
			8, 0, 3, 0, 0, 6, 0, 0, 0, 0, 0, 14, 0, 0, 0, 0, // 192-207
			10, 0, 0, 0, 0, 0, -2, 6, 4, 0, 0, 0, 0, 0, 0, 0, // 208-223
			4, 5, 0, 0, 0, 8, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, // 224-239
			-2, -2, 0, 2, 0, 0, 0, 10, 4, 0, 0, 0, 0, 0, 0, 0 // 240-255
	};

	static int messageIndex;

	/** The right-click options on other players, slots 1 to 5 of packet 35 (null for none). */
	static Text[] playerOptions = new Text[5];

	static int cameraTileY;

	static Text message = TextFactory.create(true, "Loading )2 please wait)3");

	static int mode;

	static BoundedFile cacheData;

	/** After the number of seconds a login waits. */
	static Text secondsText = TextFactory.create(true, " seconds");


	static int overlayArg;

	/** Drops the cached floor (underlay and overlay) and animation definitions. */
	static void reset(byte guard) {
		// Each cache is emptied in turn, and no other state is touched.
		Minimap.underlays.clear(guard);
		OverlayDefs.definitions.clear(guard);
		DefinitionCache.cache.clear(guard);
	}

}
