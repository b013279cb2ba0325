/**
 * Holds two shared texts: a chat colour prefix and the map-file name separator.
 */
class Account {

	/** Chat colour prefix 4: Cache.lilaText, German once ClientWiring has run. */
	static Text colorPrefix4 = Cache.lilaText;

	/** What stands between a region's x and y in its map file names. */
	static Text separator = TextFactory.create(true, "_");
}
