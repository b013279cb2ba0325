/**
 * Holds two shared static CacheArchive slots, sprites and models, and no methods.
 */
class Archives {

	static CacheArchive sprites;

	static CacheArchive models;
}
