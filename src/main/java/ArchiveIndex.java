/**
 * Holds one shared static int, menuArea, and no methods.
 */
class ArchiveIndex {

	static int menuArea;
}
