/**
 * Holds a height limit and the fallback name for chat lines.
 */
class ChatBox {

	static int heightLimit;

	/** The name the chat line shows while the local player has none yet: the login name. */
	static Text defaultName;

}
