/**
 * Holds two shared static int fields, both starting at zero.
 */
class Stored {

	static int storedSecondary;

	static int option40Count;
}
