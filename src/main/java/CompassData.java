/**
 * Holds one shared static int array, compassLineWidths, with no logic of its own.
 */
class CompassData {

	static int[] compassLineWidths;
}
