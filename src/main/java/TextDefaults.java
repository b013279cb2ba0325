/**
 * Holds title-screen and German texts, plus plain int slots. client.drawTitle draws the three
 * account lines one under another in login phase 3.
 */
class TextDefaults {

	static int mainText;

	static int fillText;

	/** The German wording of Overlay.selectLabel. */
	static Text selectText = TextFactory.create(true, "An");

	/*
	 * The create-account notice of the title screen under its caption (TerrainRenderer.pendingMessage):
	 * three lines, of which the German set words the middle one.
	 */
	static Text accountLine1 = TextFactory.create(true, "To create a new account go to our web site");

	/**
	 * Drawn second, at y + 85, between accountLine1 and accountLine3.
	 */
	static Text defaultMessage = TextFactory.create(true, "and press the Create account button at the");

	static Text accountLine3 = TextFactory.create(true, "top of its main page)3");

	/** The German wording of BlockSender.userLabel. */
	static Text userText = TextFactory.create(true, "Benutzername: ");

	static int detailText;

	static int miniText;

	static int spriteText;

	static int windowText;

	static int helpText;

	static int taskText;
}
