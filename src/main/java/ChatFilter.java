class ChatFilter {

	static int blockLevel;

	static int requestTag;
}
