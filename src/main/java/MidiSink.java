class MidiSink {

	void reset(byte arg0) { /* stub */
	}

	void close(int arg0) { /* stub */
	}

	void write(int[] arg0, int arg1) { /* stub */
	}

	void open(byte arg0) { /* stub */
	}

	int getLatency(int arg0) { /* stub */
		return 0;
	}
}
