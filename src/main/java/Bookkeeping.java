/**
 * Holds shared static counters and one text, and has no code of its own.
 */
class Bookkeeping {

	static Text buttonFile;

	static int option38Count;

	static int option28Count;

	static int option36Count;

	static int option1004Count;
}
