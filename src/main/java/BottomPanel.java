/**
 * Holds one shared off-screen image, backMiddleArea, and has no code of its own.
 */
class BottomPanel {

	static Buffers backMiddleArea;
}
