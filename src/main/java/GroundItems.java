class GroundItems {

	static Object[][][] tiles;
}
