/**
 * Gathers shared texts, sprites, archives and path buffers. Two helpers sit beside them: one
 * registers an archive for the checksum table, the other builds a font from the shared sprite
 * tables.
 */
class LabelSet {

	LabelSet() {
	}

	static Text useText;

	static Text defaultName;

	/**
	 * timers and shakePhase name the very array that TextTokens.shakeCycle holds, so a write
	 * through one is seen through the others.
	 */
	static int[] timers = TextTokens.shakeCycle;

	static int[] pathQueueY = new int[4000];

	/** The hint arrows (Icons.hintIconsName); [0] is drawn over a hinted tile, NPC or player. */
	static IndexedSprite[] sprites;

	/**
	 * Registers a new archive under its id in PlayerList.entries, where the update-server
	 * checksum table reaches it. When that table is already in, the archive asks for its index
	 * at once with its checksum (4 bytes each after a 5-byte prefix).
	 */
	static void register(int guard, StringTable archive, int id) {
		PlayerList.entries[id] = archive;
		if (Session.menuCache != null) {
			// The offset is set before readInt so that it reads this archive's checksum: id 3
			// reads from byte 4 * 3 + 5 = 17.
			Session.menuCache.offset = 4 * id + 5;
			archive.requestBlock(0, Session.menuCache.readInt((byte) 122));
		}
	}

	static CacheArchive modelArchive;

	static SoundSource listener;

	static int questText;

	static int labelText;

	/** The prompt of a private message, before the friend's name; ClientWiring sets the German one. */
	static Text messageText = TextFactory.create(true, "Enter message to send to ");

	static int baseX;

	static Text prefixText;

	/**
	 * The font held by the sprite file last decoded into the shared sprite tables (one glyph
	 * sprite per character code), which are released afterwards.
	 */
	static TextRenderer create(int guard) {
		// The font is built from the shared tables before clearSpriteData releases them; the order
		// must stay this way.
		TextRenderer font = new TextRenderer(BlockRequester.offsetsY, SizeTable.widths, HeightTable.heights, PaletteStore.palette, Utils.pooledBuffers);
		TaskUtil.clearSpriteData(7);
		return font;
	}

	static PacketProcessor audioMixer;

	/** The cycles each camera-shake channel has run (TextTokens.shakeCycle). */
	static int[] shakePhase = timers;

	static Sprite overlaySprite;

	/** Between the minutes and seconds (10 or more) of the system update countdown. */
	static Text colonText = TextFactory.create(true, ":");
}
