class ChatSenders {

	static Text[] senderNames;

	static void refresh(int arg0) { /* stub */
	}
}
