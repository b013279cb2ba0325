class ModelCombiner {

	static Text concat(Text[] arg0, byte arg1) { /* stub */
		return null;
	}

	static int tooltipTarget;

	static int fadeMax;

	static Text join(Text[] arg0, byte arg1) { /* stub */
		return null;
	}

	static Text updateText;

	static void flush(byte arg0) { /* stub */
	}

	static int[] queuedCodes;

	static Text fpsLabel;

	int readUnsignedByte(int arg0) { /* stub */
		return 0;
	}

	int readUnsignedShort(byte arg0) { /* stub */
		return 0;
	}

	int currentOffset;

	Text readString(byte arg0) { /* stub */
		return null;
	}

	int readSignedByte(int arg0) { /* stub */
		return 0;
	}

	int readSignedWord(boolean arg0) { /* stub */
		return 0;
	}

	Text readText(byte arg0) { /* stub */
		return null;
	}

	void writeByte(byte arg0, int arg1) { /* stub */
	}

	int position;

	int readByte(int arg0) { /* stub */
		return 0;
	}

	Object readLong(boolean arg0) { /* stub */
		return null;
	}
}
