/**
 * Holds a static array of Bitmap icons.
 */
class MapSprites {

	static Bitmap[] icons;
}
