class Widgets {

	static Text secondIconPrefix;

	static Text messageText;

	static Text toolbarText;

	static Text friendListText;

	static int sessionLabel;

	static int queueText;
}
