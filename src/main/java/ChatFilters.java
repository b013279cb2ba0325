/**
 * Holds the text placed between a name and its words.
 */
class ChatFilters {

	/** What stands between a name and its words in a chat line. */
	static Text spacer = TextFactory.create(true, " ");
}
