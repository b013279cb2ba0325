/**
 * Holds one shared static CacheArchive, secondaryArchive, and no methods.
 */
class ArchiveSlots {

	static CacheArchive secondaryArchive;
}
