/**
 * Holds a cached indexed sprite and the terrain file name prefix.
 */
class MapNames {

	static IndexedSprite cachedSprite;

	/** The name prefix of a region's terrain file ("m" + x + "_" + y). */
	static Text mapPrefix = Session.modeText;
}
