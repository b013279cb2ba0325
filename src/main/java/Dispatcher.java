class Dispatcher extends PacketBuffer {

	static Text arrowText;


	void writeOpcode(int arg0, int arg1) { /* stub */
	}


	void writeDword(int arg0, int arg1) { /* stub */
	}

	static boolean dragMoved;

	void writeByteAlt(int arg0, int arg1) { /* stub */
	}



	int readBits(int arg0, int arg1) { /* stub */
		return 0;
	}

	static Text passwordText;


	int readOpcode(byte arg0) { /* stub */
		return 0;
	}










	int readUShortAdd(int arg0) { /* stub */
		return 0;
	}






	int readShortLE(byte arg0) { /* stub */
		return 0;
	}




	byte readRawByte(int arg0) { /* stub */
		return (byte) 0;
	}

	static int optionsBuilt;

	static int[] palette;

	Dispatcher(int size) {
		super(size);
	}

	static int[][][] underlayIds;


	void writeInt(int arg0, byte arg1) { /* stub */
	}

	void initCipher(boolean arg0, int[] arg1) { /* stub */
	}

	int readSignedShort(byte arg0) { /* stub */
		return 0;
	}


	static void present(int arg0) { /* stub */
	}

	void beginPacket(int arg0, int arg1) { /* stub */
	}

	static int packetsSent;

	static void addMenuEntry(int arg0, int arg1, Text arg2, Object arg3, int arg4, int arg5, int arg6) { /* stub */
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

	int readSignedByte(boolean guard) { /* stub */
		return readSignedByte(0);
	}

	int readNegUByte(int guard) { /* stub */
		return readNegUByte((byte) 0);
	}

	int readUShort(int guard) { /* stub */
		return readUShort((byte) 0);
	}

	void writeByte(int value, int guard) { /* stub */
		writeByte((byte) 0, value);
	}
}
