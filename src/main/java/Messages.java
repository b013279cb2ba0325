class Messages {

	static Text stageOneText;

	static Text firstIconPrefix;

	static int helpText;

	static int welcomeText;

	static Text spritesText;

	static Text connectionLimitText;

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

	static Text colorPrefix7;

	static Text titlePrefix;


	static int selectedTarget;

}
