class TextDefaults {

	static int mainText;

	static int fillText;

	/** The German wording of Overlay.selectLabel. */
	static Text selectText = TextFactory.create(true, "An");

	static Text defaultMessage;

	/** The German wording of BlockSender.userLabel. */
	static Text userText = TextFactory.create(true, "Benutzername: ");

	static int detailText;

	static int miniText;

	static int spriteText;

	static int windowText;

	static int helpText;

	static int taskText;
}
