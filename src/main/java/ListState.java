/**
 * Holds a title file name text and an update count.
 */
class ListState {

	static Text titleFile;

	static int updateCount;
}
