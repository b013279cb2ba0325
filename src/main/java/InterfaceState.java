class InterfaceState {

	static void reset(byte arg0) { /* stub */
	}

	static int scaleDriftStep;

	static int requestText;

	static CacheArchive soundArchive;

	static void resetInterfaces(int arg0) { /* stub */
	}
}
