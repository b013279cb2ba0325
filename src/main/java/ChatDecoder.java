class ChatDecoder {

	static Text decode(boolean arg0, Dispatcher arg1) { /* stub */
		return null;
	}
}
