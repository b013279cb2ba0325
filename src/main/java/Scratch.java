/**
 * Holds static shared values: an option text, a count, a packet buffer and an int array.
 */
class Scratch {

	/** The fifth option of an item in an inventory when its definition gives none. */
	static Text defaultActionText = TextFactory.create(true, "Drop");

	static int actionCount;

	static PacketBuffer header;

	static int[] blurBuffer;
}
