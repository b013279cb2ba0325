/**
 * Holds sprite group names and sidebar sprites; indexName is the empty name that
 * client.loadSprites looks sprites up under.
 */
class UiAssets {

	static Text indexName = TextFactory.create(true, "");

	static IndexedSprite mapBackground;

	static Text backBottomName = TextFactory.create(true, "backvmid1");

	static IndexedSprite[] sideIcons;
}
