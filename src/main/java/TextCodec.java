/**
 * Keeps a few interface and chat texts, and writes chat text into an outgoing packet. The
 * character count goes first as a smart, then the Huffman-coded bytes are written straight into
 * the packet's data at its offset.
 */
class TextCodec {

	static IndexedSprite sideBackground;

	static Text backMiddleName = TextFactory.create(true, "backhmid2");

	/** Chat colour prefix 3. */
	static Text colorPrefix3 = TextFactory.create(true, "cyan:");

	/** Chat colour prefix 10: Engine.labelText, German once ClientWiring has run. */
	static Text colorPrefix10 = Engine.labelText;

	/**
	 * Writes a chat text into the packet stream: its length as a smart, then its characters in
	 * the chat Huffman code (the form that ItemDefinition.decodeModel reads back).
	 */
	static void pack(Text text, int guard, Dispatcher out) {
		out.writeSmart(text.count, 16711680);
		// The value encode returns is added to the offset, so the offset ends just past the coded
		// text, ready for the next write.
		out.offset += PacketProcessor.huffman.encode(text.bytes, 0, text.count, out.data, out.offset);
	}
}
