/**
 * Holds the character set the title-screen fields accept, the last key character taken, and a
 * pending connection node.
 */
class TextList {

	/** The characters that the title screen's name and password fields take. */
	static Text entries = TextFactory.create(true,
			"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ");

	/** The character of the key last taken from the key ring (TerrainRenderer.advanceRing). */
	static int selectedText;

	static Node pendingConnect;
}
