/**
 * Turns string literals into Text, one byte per character, and gathers separate helpers: the
 * component activity test over script values, underlay shading, the sprite-file decoder and the
 * player-update hand-off. The decoder fills shared static tables that other classes read. It also
 * holds the disk request table and the sidebar redraw flag that client.drawGame clears after
 * drawing the tabs.
 */
class TextFactory {

	/** The literal as a Text, one byte a character, as written: no escape is decoded. */
	static Text create(boolean guard, String literal) {
		// The byte cast keeps only the low 8 bits of each char, so characters up to U+00FF, such
		// as the pound sign, survive and higher ones do not.
		byte[] bytes = new byte[literal.length()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) literal.charAt(i);
		// The count is the full array length, so the Text starts full, with no spare room.
		return new Text(bytes, bytes.length);
	}

	static int optionCounter;

	/**
	 * Whether the component shows its active form: every script's value (Session's interpreter)
	 * passes its comparison with scriptValues. Operator 2 holds while the value is below the
	 * compared one, 3 while above, 4 while different, any other while equal. A component
	 * without comparisons is never active.
	 */
	static boolean isActive(int guard, UiConfig widget) {
		// The null test runs before any script is computed.
		if (widget.scriptOperators == null)
			return false;
		for (int i = 0; i < widget.scriptOperators.length; i++) {
			// All comparisons must pass, and the loop returns false on the first that fails. With
			// operators {2, 4}, compared values {10, 0} and script values 5 then 0, the first
			// passes (5 < 10) and the second fails (0 equals 0). scriptValues must be at least as
			// long as scriptOperators.
			int value = Session.computeScriptValue(widget, 13, i);
			int compared = widget.scriptValues[i];
			int operator = widget.scriptOperators[i];
			if (operator == 2) {
				if (value >= compared)
					return false;
			} else if (operator == 3) {
				if (value <= compared)
					return false;
			} else if (operator == 4) {
				if (value == compared)
					return false;
			} else if (value != compared)
				return false;
		}
		return true;
	}


	static Text selectedText;

	static int nameText;

	static int factoryText;

	static int baseText;

	static int dialogText;

	/**
	 * Set by a full redraw in client.drawGame; the tabs are drawn again, and the flag is cleared,
	 * further down the same drawGame.
	 */
	static boolean sidebarDirty;

	/**
	 * Lights an underlay colour: the lightness of a 16-bit HSL colour scaled by light / 128 and
	 * kept in 2..126. -1 (no underlay) gives 12345678, the hidden mark.
	 */
	static int shadeHsl(int hsl, int guard, int light) {
		// The -1 test comes first, so the hidden mark never reaches Model.shade.
		if (hsl == -1)
			return 12345678;
		return Model.shade(hsl, light);
	}

	/**
	 * The request table over cache.idx255, made by client.openCache; null when the disk cache
	 * could not be opened.
	 */
	static ArchiveTable requestQueue;

	/**
	 * Decodes a sprite file into the shared sprite tables that SpriteSequence.createEntryArray
	 * reads. The file ends with the sprite count (2 bytes); before it stand the frame width and
	 * height (2 bytes each), the palette size - 1 (1 byte), then the x offsets, y offsets, widths
	 * and heights of all sprites (2 bytes each); before those the palette from entry 1 (3 bytes a
	 * colour; entry 0 is transparent, and a black entry becomes 1 so that it stays visible). The
	 * pixels start the file, each sprite with an order byte: bit 0 set means column by column.
	 */
	static void loadData(byte[] data, int guard) {
		PacketBuffer buffer = new PacketBuffer(data);
		// The count sits in the last two bytes, so it is read first: every other position is
		// computed from it.
		buffer.offset = data.length - 2;
		int count = buffer.readUShort((byte) -95);
		SpriteLoader.spriteCount = count;
		SpriteHeader.offsetsX = new int[count];
		BlockRequester.offsetsY = new int[count];
		SizeTable.widths = new int[count];
		HeightTable.heights = new int[count];
		Utils.pooledBuffers = new byte[count][];
		// Seven bytes (width 2, height 2, palette size 1, count 2) plus 8 per sprite stand at the
		// end. For 3 sprites in a 100-byte file, this header starts at 100 - 7 - 24 = 69.
		buffer.offset = data.length - 7 - count * 8;
		Compression.fullWidth = buffer.readUShort((byte) -95);
		ActionTable.fullHeight = buffer.readUShort((byte) -95);
		int paletteSize = buffer.readUByte(20471) + 1;
		for (int i = 0; i < count; i++)
			SpriteHeader.offsetsX[i] = buffer.readUShort((byte) -95);
		for (int i = 0; i < count; i++)
			BlockRequester.offsetsY[i] = buffer.readUShort((byte) -95);
		for (int i = 0; i < count; i++)
			SizeTable.widths[i] = buffer.readUShort((byte) -95);
		for (int i = 0; i < count; i++)
			HeightTable.heights[i] = buffer.readUShort((byte) -95);
		// The palette stands just before that header, 3 bytes a colour for entries 1 onward. With
		// a palette size of 5 in the same file, it starts at 69 - 12 = 57.
		buffer.offset = data.length - 7 - count * 8 - (paletteSize - 1) * 3;
		int[] palette = new int[paletteSize];
		// Entry 0 keeps the array's initial 0, the transparent index.
		for (int i = 1; i < paletteSize; i++) {
			palette[i] = buffer.readMedium(-59);
			if (palette[i] == 0)
				palette[i] = 1;
		}
		PaletteStore.palette = palette;
		buffer.offset = 0;
		for (int i = 0; i < count; i++) {
			int width = SizeTable.widths[i];
			int height = HeightTable.heights[i];
			// Both orders store pixels row by row (x + y * width), so readers see the same layout;
			// only the order of the bytes in the file differs.
			byte[] pixels = new byte[width * height];
			Utils.pooledBuffers[i] = pixels;
			int order = buffer.readUByte(20471);
			if ((order & 1) == 0) {
				for (int p = 0; p < pixels.length; p++)
					pixels[p] = buffer.readByte(128);
			} else {
				for (int x = 0; x < width; x++)
					for (int y = 0; y < height; y++)
						pixels[x + y * width] = buffer.readByte(128);
			}
		}
	}

	/**
	 * The player update packet (183): size bytes of the in-stream, read by PlayerList.readUpdate.
	 * The other arguments change nothing.
	 */
	static void applyUpdate(Dispatcher stream, Object unused, int size, boolean guard) {
		PlayerList.readUpdate(size);
	}

	static boolean resetRequested;

	static Buffers backBufferArea;

	/** What begins a typed command rather than a chat line. */
	static Text commandPrefix = TextFactory.create(true, "::");

	/** Chat effect prefix 3. */
	static Text effectPrefix3 = TextFactory.create(true, "shake:");
}
