class TextList {

	static Text entries;

	static int selectedText;

	static Node pendingConnect;
}
