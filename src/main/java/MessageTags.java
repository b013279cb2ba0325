class MessageTags {

	static int plainTag;
}
