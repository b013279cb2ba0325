/**
 * Holds heights, a shared int array that stays null until some code assigns it.
 */
class HeightTable {

	static int[] heights;
}
