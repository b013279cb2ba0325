class Connection {

	static Dispatcher out;

	static int option1002Count;

	static int loginPhase;

	static int zoom;

	static int statusLabel;

	Connection(java.net.Socket arg0, Object arg1) {
	}

	int available(int arg0) { /* stub */
		return 0;
	}

	void read(int arg0, boolean[] arg1, int arg2, int arg3) { /* stub */
	}

	void close(int arg0) { /* stub */
	}

	void write(int arg0, int arg1, Object arg2, int arg3) { /* stub */
	}

	int readByte(byte arg0) { /* stub */
		return 0;
	}
}
