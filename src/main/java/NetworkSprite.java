class NetworkSprite {

	NetworkSprite(int arg0) {
	}

	static int buffer;

	int offset;

	void writeByte(byte arg0, int arg1) { /* stub */
	}

	void writeInt(int arg0, byte arg1) { /* stub */
	}

	int data;

	void writeBytes(int arg0, boolean[] arg1, byte arg2, int arg3) { /* stub */
	}
}
