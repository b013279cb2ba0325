class GroundItemStore {

	static Object[][][] tiles;
}
