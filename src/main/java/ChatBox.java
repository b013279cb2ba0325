class ChatBox {

	static int heightLimit;

	static Text defaultName;

}
