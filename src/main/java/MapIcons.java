/**
 * Holds a static array of Bitmap sprites.
 */
class MapIcons {

	static Bitmap[] sprites;
}
