/**
 * Holds chat tags and status texts, several in German wording, built once as Text constants; the
 * other fields start null or zero.
 */
class Widgets {

	/** The tag before an administrator's name in a chat line, drawn as the second crown. */
	static Text secondIconPrefix = TextFactory.create(true, "@cr2@");

	/** The German wording of GameScreen.currentMessage. */
	static Text messageText = TextFactory.create(true, "Lade Spielbildschirm )2 ");

	static Text toolbarText;

	/** The German wording of PlayerAppearance.friendListMessage. */
	static Text friendListText = TextFactory.create(true, " ist bereits auf Ihrer Freunde)2Liste");

	static Text sessionLabel = TextFactory.create(true, "Invalid session ID)3");

	static int queueText;
}
