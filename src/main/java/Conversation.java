/**
 * Holds one shared static int, option48Count, with no logic of its own.
 */
class Conversation {

	static int option48Count;
}
