/**
 * The packet stream: a PacketBuffer whose opcodes are keyed with an ISAAC stream (MixingRandom)
 * and which can be read bit by bit (the player and NPC updates, the instanced region packet).
 */
class Dispatcher extends PacketBuffer {

	/** Between the selected item or spell and the item it is used on, in a menu option. */
	static Text arrowText = TextFactory.create(true, " -> ");

	static boolean dragMoved;

	/** The login box's password label; ClientWiring sets the German one (MixingRandom.passwordPrompt). */
	static Text passwordText = TextFactory.create(true, "Password: ");

	static int optionsBuilt;

	static int[][][] underlayIds;

	static int packetsSent;

	/**
	 * The ISAAC stream of this direction, set by initCipher when the login block goes out.
	 */
	MixingRandom cipher;

	/**
	 * The read position in bits between startBitAccess and endBitAccess.
	 */
	int bitPosition;

	/**
	 * initCipher must run before any opcode is written or read, since cipher stays null until
	 * then.
	 */
	Dispatcher(int size) {
		super(size);
	}

	/**
	 * Seeds the stream's ISAAC cipher with the four login seeds.
	 */
	void initCipher(boolean guard, int[] seeds) {
		// Calling it again replaces the cipher and restarts its key sequence from the new seeds.
		cipher = new MixingRandom(seeds);
	}

	/**
	 * Writes an opcode, keyed with the next ISAAC value.
	 */
	void writeOpcode(int guard, int opcode) {
		// Each opcode uses up one key value, so opcodes must go out in the order the peer reads
		// them; the cast keeps only the low 8 bits, e.g. opcode 52 with key 250 sends 302, stored
		// as 46.
		data[offset++] = (byte) (opcode + cipher.nextValue(0));
	}

	/**
	 * Reads an opcode written by the peer's writeOpcode: the next ISAAC value is taken off.
	 */
	int readOpcode(byte guard) {
		// Subtraction binds tighter than &, so the key is taken off and then masked, undoing the
		// wrap: 46 - 250 = -204, and -204 & 0xff = 52.
		return 0xff & data[offset++] - cipher.nextValue(0);
	}

	/** The opcode (readOpcode), under the name the login reads the first packet's by. */
	int readSignedShort(byte guard) {
		return readOpcode(guard);
	}

	/** A text and its terminator (writeJagString). */
	void writeString(int guard, Text text) {
		writeJagString(guard, text);
	}

	void startBitAccess(int guard) {
		// Bit reading starts at the current byte; offset itself stays put until endBitAccess.
		bitPosition = offset * 8;
	}

	/**
	 * Leaves bit access; the byte offset moves past the last byte that bits were read from.
	 */
	void endBitAccess(int guard) {
		// Rounds up to whole bytes: 13 bits read from offset 0 leave bitPosition 13, giving offset
		// (13 + 7) / 8 = 2.
		offset = (bitPosition + 7) / 8;
	}

	/**
	 * Reads count bits (1 to 32), most significant first.
	 */
	int readBits(int guard, int count) {
		// The current byte may be partly used already; bitsLeft is how many of its low bits
		// remain, e.g. bitPosition 5 leaves 3.
		int index = bitPosition >> 3;
		int bitsLeft = 8 - (bitPosition & 7);
		int value = 0;
		// The position moves by the full count up front, because the loop below uses count up.
		bitPosition += count;
		// Whole remaining bits of each byte fill the high end first; e.g. 6 bits from position 5
		// take byte 0's low 3 bits shifted up by 3, then byte 1's top 3 bits.
		for (; count > bitsLeft; bitsLeft = 8) {
			value += (data[index++] & (1 << bitsLeft) - 1) << count - bitsLeft;
			count -= bitsLeft;
		}
		if (count == bitsLeft) {
			value += data[index] & (1 << bitsLeft) - 1;
		} else {
			// The mask after the shift drops the sign bits a negative byte brings in.
			value += data[index] >> bitsLeft - count & (1 << count) - 1;
		}
		return value;
	}

	/**
	 * The bits left to read in a packet of the given length in bytes.
	 */
	int bitsRemaining(int guard, int length) {
		// Example: a 10-byte packet read to bit 50 leaves 80 - 50 = 30; length must count from the
		// start of data, as bitPosition does.
		return length * 8 - bitPosition;
	}

	/**
	 * Draws the game viewport (512 by 334, at 4,4) onto the canvas; if that fails a repaint is
	 * asked for instead.
	 */
	static void present(int guard) {
		Buffers.show(Assets.gameArea, 4, 4);
	}

	/**
	 * Adds a right-click menu entry: target is the coloured name of what it acts on, action its
	 * verb, type the action that ActionHandler.handleMenuAction runs, and primary, secondary and
	 * tertiary the arguments it gets (for example tile x, tile y and NPC index, or slot,
	 * component id and item id).
	 */
	static void addOption(int primary, int guard, Text target, Object action, int tertiary, int type, int secondary) {
		// Fills slot menuOptionCount of six parallel arrays, then advances the count; nothing here
		// checks that the count stays below the arrays' length, and action must be a Text or the
		// cast throws ClassCastException.
		int index = GameConfig.menuOptionCount;
		Menu.actions[index] = (Text) action;
		Catalog.menuLabels[index] = target;
		Menu.actionTypes[index] = type;
		MenuArgs.primaryArgs[index] = primary;
		MenuColumns.secondaryArgs[index] = secondary;
		MenuIds.tertiaryArgs[index] = tertiary;
		GameConfig.menuOptionCount++;
	}

	/**
	 * startPacket and beginPacket both write only the keyed opcode; any body follows through the
	 * put methods.
	 */
	void startPacket(int guard, int opcode) {
		writeOpcode(guard, opcode);
	}

	void beginPacket(int guard, int opcode) {
		writeOpcode(guard, opcode);
	}

	/**
	 * Each put method forwards to one PacketBuffer writer, passing its arguments on in the order
	 * that writer takes them.
	 */
	void putShort(boolean flag, int value) {
		writeShortPair(flag, value);
	}

	void putHalf(int value, int dummy) {
		writeShort(value, dummy);
	}

	void putNumber(int value, int dummy) {
		writeByteShifted(value, dummy);
	}

	void putWord(int amount, int value) {
		writeShortLE(amount, value);
	}

	void putId(int value, byte dummy) {
		writeIntBigEndian(value, dummy);
	}

	void putEntry(int dummy, int value) {
		writeIntChecked(dummy, value);
	}

	void putValue(int value, int dummy) {
		writeInt2(value, dummy);
	}

	void putMedium(byte dummy, int value) {
		writeIntLE(dummy, value);
	}

	/**
	 * Same as addOption, under another name.
	 */
	static void addMenuEntry(int primary, int guard, Text target, Object action, int tertiary, int type, int secondary) {
		addOption(primary, guard, target, action, tertiary, type, secondary);
	}
}
