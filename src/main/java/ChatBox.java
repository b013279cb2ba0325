class ChatBox {

	static int heightLimit;

	static Text defaultName;

	static void setState(int arg0, int arg1) { /* stub */
	}
}
