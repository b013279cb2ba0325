/**
 * Keeps the chat lines and puts the chat area on screen. addMessage shifts three parallel arrays
 * (messages, MessageMeta.types and ChatSenders.senderNames) together, so index i stays the same
 * line in each, then flags the chatbox for a redraw. endFrame shows the chat image and makes the
 * game viewport the drawing area again.
 */
class ChatLog {

	/** The chat lines, newest first; line 0 is the bottom one. */
	static Text[] messages = new Text[100];

	/**
	 * Shows the drawn chat area (CacheArchive.pending) on the canvas at 17,357 and makes the
	 * game viewport the drawing area again.
	 */
	static void endFrame(byte guard) {
		Buffers.show(CacheArchive.pending, 17, 357);
		Assets.gameArea.prepare(true);
	}

	/**
	 * Adds a line to the chat box, pushing the others up; the hundredth is dropped. The types:
	 * 0 game message, 1 and 2 public chat (2 from a player not in view), 3 and 7 private
	 * message received, 4 trade request, 5 private-chat notice, 6 private message sent, 8
	 * challenge request. name is the sender (empty for none).
	 */
	static void addMessage(Object name, int type, int guard, Object text) {
		// Walking from the top down copies each line up before its slot is overwritten; the line
		// at index 99 is lost.
		for (int index = 99; index > 0; index--) {
			messages[index] = messages[index - 1];
			MessageMeta.types[index] = MessageMeta.types[index - 1];
			ChatSenders.senderNames[index] = ChatSenders.senderNames[index - 1];
		}
		messages[0] = (Text) text;
		MessageMeta.types[0] = type;
		ChatSenders.senderNames[0] = (Text) name;
		Chatbox.redrawNeeded = true;
	}
}
