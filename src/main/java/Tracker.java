/**
 * Holds a file-name Text and an option counter, both plain statics.
 */
class Tracker {

	static Text borderFile;

	static int option17Count;
}
