class Widgets {

	/** The tag before an administrator's name in a chat line, drawn as the second crown. */
	static Text secondIconPrefix = TextFactory.create(true, "@cr2@");

	static Text messageText;

	static Text toolbarText;

	static Text friendListText;

	static Text sessionLabel = TextFactory.create(true, "Invalid session ID)3");

	static int queueText;
}
