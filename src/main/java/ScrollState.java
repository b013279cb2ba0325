/**
 * Holds one static int, chatScroll, shared by the client and starting at zero.
 */
class ScrollState {

	static int chatScroll;
}
