/**
 * Holds the text tag that marks a message as a trade request.
 */
class MessageTags {

	/** The end of a message that is a trade request (packet 114). */
	static Text plainTag = TextFactory.create(true, ":trade:");
}
