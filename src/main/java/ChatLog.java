class ChatLog {

	static Text[] messages;

	static void endFrame(byte arg0) { /* stub */
	}

	static void addMessage(Object arg0, int arg1, int arg2, Object arg3) { /* stub */
	}
}
