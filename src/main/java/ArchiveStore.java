/**
 * Holds one shared static CacheArchive, models, and no methods.
 */
class ArchiveStore {

	static CacheArchive models;
}
