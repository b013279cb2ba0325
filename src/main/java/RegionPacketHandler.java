class RegionPacketHandler {

	static void handle(int arg0) { /* stub */
	}
}
