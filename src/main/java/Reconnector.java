class Reconnector {

	static void handleDisconnect(byte arg0) { /* stub */
	}
}
