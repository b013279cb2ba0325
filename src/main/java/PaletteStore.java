/**
 * Holds one shared int array, palette, which is null until it is assigned.
 */
class PaletteStore {

	static int[] palette;
}
