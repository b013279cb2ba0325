class Connection {

	static Dispatcher out;

	static int option1002Count;

	static int loginPhase;

	static int zoom;

	static int statusLabel;

	Connection(java.net.Socket arg0, SocketFactory arg1) {
	}

	int available(int arg0) throws java.io.IOException { /* stub */
		return 0;
	}

	void read(int arg0, byte[] arg1, int arg2, int arg3) throws java.io.IOException { /* stub */
	}

	void close(int arg0) { /* stub */
	}

	void write(int arg0, int arg1, byte[] arg2, int arg3) throws java.io.IOException { /* stub */
	}

	int readByte(byte arg0) throws java.io.IOException { /* stub */
		return 0;
	}
}
