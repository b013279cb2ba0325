class Account {

	/** Chat colour prefix 4. */
	static Text colorPrefix4 = TextFactory.create(true, "purple:");

	/** What stands between a region's x and y in its map file names. */
	static Text separator = TextFactory.create(true, "_");
}
