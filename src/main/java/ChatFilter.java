class ChatFilter {

	static int blockLevel;

	static Text requestTag;
}
