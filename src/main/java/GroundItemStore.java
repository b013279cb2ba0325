/**
 * Holds the ground item storage for every tile of all four planes of the 104 by 104 map.
 */
class GroundItemStore {

	/** The items lying on each tile of the loaded map, [plane][x][y]: a NodeQueue of GroundItem, or null. */
	static Object[][][] tiles = new Object[4][104][104];
}
