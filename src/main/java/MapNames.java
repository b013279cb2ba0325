class MapNames {

	static IndexedSprite cachedSprite;

	static Text mapPrefix;
}
