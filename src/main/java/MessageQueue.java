class MessageQueue {

	MessageQueue() {
	}

	static void process(int arg0) { /* stub */
	}

	static int targetTileX;

	static int updateText;

	static int headText;
}
