class ChatFilters {

	static Text spacer;
}
