/**
 * Holds one shared static int, fileCount, and no methods.
 */
class ArchiveInfo {

	static int fileCount;
}
