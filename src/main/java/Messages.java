class Messages {

	/** The prompt of the amount dialog in the chat box. */
	static Text stageOneText = TextFactory.create(true, "Enter amount:");

	/** The tag before a moderator's name in a chat line, drawn as the first crown. */
	static Text firstIconPrefix = TextFactory.create(true, "@cr1@");

	static int helpText;

	static int welcomeText;

	static Text spritesText;

	static Text connectionLimitText = TextFactory.create(true, "Too many connections from your address)3");

	static int valueText;

	static int viewText;

	static Text moderatorText;

	static Text defaultText;

	static int configText;

	static int baseText;

	static Text speakText;

	static Text frameFile;

	static int option26Count;

	/** The name (as a long) of the friend a private message goes to. */
	static long recipient;

	/** Chat colour prefix 7. */
	static Text colorPrefix7 = TextFactory.create(true, "flash2:");

	static Text titlePrefix;


	static int selectedTarget;

}
