/**
 * Holds shared ints; chunkX is the tile x to which RegionPacketHandler adds a packet's position
 * bits.
 */
class RegionState {

	static int idleCycles;

	static int chunkX;

	static int hintNpcIndex;
}
