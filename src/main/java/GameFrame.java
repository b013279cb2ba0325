/**
 * Passes region packet handling straight through to WorldLoader.readRegionPacket with the same
 * arguments.
 */
class GameFrame {

	/** The region packet (WorldLoader.readRegionPacket). */
	static void initialize(byte guard, boolean constructed) {
		WorldLoader.readRegionPacket(guard, constructed);
	}
}
