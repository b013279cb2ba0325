class NativeCache {

	static void flush(byte arg0) { /* stub */
	}
}
