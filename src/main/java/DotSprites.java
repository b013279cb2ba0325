/**
 * Holds one shared static array of Bitmap sprites, with no logic of its own.
 */
class DotSprites {

	static Bitmap[] sprites;
}
