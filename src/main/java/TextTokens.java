/**
 * Holds the camera-shake cycle counters and two constant tokens used when handling incoming
 * packets.
 */
class TextTokens {

	/** The cycle count of each of the five camera-shake channels (LabelSet.timers is the same array). */
	static int[] shakeCycle = new int[5];

	/** What ends the sender's name in a request message (packet 114). */
	static Text separator = TextFactory.create(true, ":");

	/** The option text that removes a player option (packet 35). */
	static Text nullText = TextFactory.create(true, "null");
}
