/**
 * Holds the top bar image and the chat redraw flag.
 */
class Chatbox {

	static Buffers topBarArea;

	static boolean redrawNeeded;
}
