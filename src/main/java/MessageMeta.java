/**
 * Holds one integer type for each of the 100 chat lines.
 */
class MessageMeta {

	/** The type of each chat line (see ChatLog.addMessage). */
	static int[] types = new int[100];
}
