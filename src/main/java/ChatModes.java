class ChatModes {

	static int publicMode;

	static int clickY;
}
