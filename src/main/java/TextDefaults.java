class TextDefaults {

	static int mainText;

	static int fillText;

	static Text selectText;

	static Text defaultMessage;

	static int userText;

	static int detailText;

	static int miniText;

	static int spriteText;

	static int windowText;

	static int helpText;

	static int taskText;
}
