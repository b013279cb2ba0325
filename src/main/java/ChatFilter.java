/**
 * Holds a shared level and the duel request tag text.
 */
class ChatFilter {

	static int blockLevel;

	/** The end of a message that is a duel request (packet 114). */
	static Text requestTag = TextFactory.create(true, ":duel:");
}
