/**
 * Holds one shared static int array, hueTotals, with no logic of its own.
 */
class ColorBlend {

	static int[] hueTotals;
}
