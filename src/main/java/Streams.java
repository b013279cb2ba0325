class Streams {

	static Streams writer;

	static int option51Count;

	void flush(byte guard) { /* stub */
	}
}
