class ChatFilters {

	static int loadState;

	static Text spacer;
}
