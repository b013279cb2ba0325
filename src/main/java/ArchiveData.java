/**
 * Holds one shared static int, loaded, and no methods.
 */
class ArchiveData {

	static int loaded;
}
