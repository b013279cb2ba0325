class BlockSender {

	static int hoverIndex;

	static int counter;

	static int tileX;

	static void send(int arg0, byte[] arg1, int arg2, ArchiveTable arg3) { /* stub */
	}

	static int blockLabel;

	static int yieldLabel;

	static int userLabel;

	static Text contentLabel;

	static StringTable sender;
}
