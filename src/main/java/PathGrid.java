class PathGrid {

	static int[][] collisionGrid;
}
