/**
 * Holds the sender of each chat line, in step with ChatLog.messages.
 */
class ChatSenders {

	/** The sender name of each chat line, or null. */
	static Text[] senderNames = new Text[100];

}
