class MessageTags {

	static Text plainTag;
}
