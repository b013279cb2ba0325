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

	static int frameFile;

	static int option26Count;

	static int recipient;

	static Text colorPrefix7;

	static Text titlePrefix;

	static Text emptyText;

	static int selectedTarget;

	static void show(int arg0, int arg1, int arg2, Text arg3) { /* stub */
	}
}
