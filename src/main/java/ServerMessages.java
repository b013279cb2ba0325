class ServerMessages {

	static Text worldFullText;

	static int extraText;

	static int pendingText;
}
