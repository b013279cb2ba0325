class Dispatcher {

	static Text arrowText;

	void writeByte(byte arg0, int arg1) { /* stub */
	}

	void writeOpcode(int arg0, int arg1) { /* stub */
	}

	int position;

	void writeDword(int arg0, int arg1) { /* stub */
	}

	static boolean dragMoved;

	void writeByteAlt(int arg0, int arg1) { /* stub */
	}

	void writeShortLE(int arg0, int arg1) { /* stub */
	}

	boolean[] data;

	int readBits(int arg0, int arg1) { /* stub */
		return 0;
	}

	static Text passwordText;

	int offset;

	int readOpcode(byte arg0) { /* stub */
		return 0;
	}

	int readUShort(byte arg0) { /* stub */
		return 0;
	}

	int readUByte(int arg0) { /* stub */
		return 0;
	}

	int readLong(boolean arg0) { /* stub */
		return 0;
	}

	int readInt(int arg0) { /* stub */
		return 0;
	}

	int readInt2(int arg0) { /* stub */
		return 0;
	}

	int readUShortSwapped(int arg0) { /* stub */
		return 0;
	}

	int readSignedByte(boolean arg0) { /* stub */
		return 0;
	}

	int readShort(int arg0) { /* stub */
		return 0;
	}

	int readByte(byte arg0) { /* stub */
		return 0;
	}

	int readUShortAdd(int arg0) { /* stub */
		return 0;
	}

	int readNegatedByte(int arg0) { /* stub */
		return 0;
	}

	int readMedium(int arg0) { /* stub */
		return 0;
	}

	Text readString(byte arg0) { /* stub */
		return null;
	}

	int readShortOffset(byte arg0) { /* stub */
		return 0;
	}

	int readUShortLE(boolean arg0) { /* stub */
		return 0;
	}

	int readShortLE(byte arg0) { /* stub */
		return 0;
	}

	int readSignedShortOffset(int arg0) { /* stub */
		return 0;
	}

	int readNegUByte(int arg0) { /* stub */
		return 0;
	}

	int readMixedInt(byte arg0) { /* stub */
		return 0;
	}

	byte readRawByte(int arg0) { /* stub */
		return (byte) 0;
	}

	static int optionsBuilt;

	static int[] palette;

	Dispatcher(int arg0) {
	}

	static int[][][] underlayIds;

	int readUnsignedByte(int arg0) { /* stub */
		return 0;
	}

	void writeInt(int arg0, byte arg1) { /* stub */
	}

	void initCipher(boolean arg0, int[] arg1) { /* stub */
	}

	int readSignedShort(byte arg0) { /* stub */
		return 0;
	}

	int readUnsignedShort(byte arg0) { /* stub */
		return 0;
	}

	static void present(int arg0) { /* stub */
	}

	void beginPacket(int arg0, int arg1) { /* stub */
	}

	static int packetsSent;

	static void addMenuEntry(int arg0, int arg1, Text arg2, Object arg3, int arg4, int arg5, int arg6) { /* stub */
	}

	void writeShort(int arg0, int arg1) { /* stub */
	}

	void writeMedium(byte arg0, int arg1) { /* stub */
	}

	void writeLength(int arg0, int arg1) { /* stub */
	}

	void writeShortAlt(int arg0, int arg1) { /* stub */
	}

	void writeString(int arg0, Text arg1) { /* stub */
	}

	void encryptRsa(byte arg0, byte arg1, int arg2) { /* stub */
	}

	static void addOption(int arg0, int arg1, Text arg2, Object arg3, int arg4, int arg5, int arg6) { /* stub */
	}

	void writeLong(byte arg0, long arg1) { /* stub */
	}

	void startPacket(int arg0, int arg1) { /* stub */
	}

	void putShort(boolean arg0, int arg1) { /* stub */
	}

	void putHalf(int arg0, int arg1) { /* stub */
	}

	void putValue(int arg0, int arg1) { /* stub */
	}

	void putId(int arg0, byte arg1) { /* stub */
	}

	void putWord(int arg0, int arg1) { /* stub */
	}

	void putMedium(byte arg0, int arg1) { /* stub */
	}

	void putNumber(int arg0, int arg1) { /* stub */
	}

	void putEntry(int arg0, int arg1) { /* stub */
	}

	void writeSizeByte(int arg0, int arg1) { /* stub */
	}

	int readShortLittle(boolean arg0) { /* stub */
		return 0;
	}

	int readUnsignedShortAdd(int arg0) { /* stub */
		return 0;
	}

	int readShortAdd(byte arg0) { /* stub */
		return 0;
	}

	int readShortLittleAdd(int arg0) { /* stub */
		return 0;
	}

	void startBitAccess(int arg0) { /* stub */
	}

	void endBitAccess(int arg0) { /* stub */
	}

	void beginBitAccess(int arg0) { /* stub */
	}

	int bitsRemaining(int arg0, int arg1) { /* stub */
		return 0;
	}

	void writeValue(int arg0, byte arg1) { /* stub */
	}
}
