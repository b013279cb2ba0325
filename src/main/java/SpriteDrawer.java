/**
 * Holds shared static state, plus decodeText, which copies length bytes of data from start into a
 * new Text, so later changes to data do not reach it.
 */
class SpriteDrawer {

	/** The length one-byte characters of data from start, as a new Text. */
	static Text decodeText(int start, byte[] data, int length, byte guard) {
		return new Text(java.util.Arrays.copyOfRange(data, start, start + length), length);
	}

	static boolean showHidden;

	static Text secondHeaderLabel = TextFactory.create(true, "Private chat");

	static int pressedButton;

	static int cameraPacketCount;

	static int zoomText;

	static int sourceText;

	static int engineText;

	static Text connectionLostText;

	static Cache spriteCache = new Cache();

	static int redrawMode;
}
