/**
 * Holds one shared static int, hueOffset, with no logic of its own.
 */
class ColorJitter {

	static int hueOffset;
}
