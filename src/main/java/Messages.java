/**
 * Holds shared chat and interface texts, some in English and some in German, alongside plain
 * integer fields and the recipient of private messages. The texts are non-final static fields, so
 * a wording can be swapped at run time by assigning the field.
 */
class Messages {

	/** The tag before a moderator's name in a chat line, drawn as the first crown. */
	static Text firstIconPrefix = TextFactory.create(true, "@cr1@");

	/**
	 * A plain counter or id with no code of its own here.
	 */
	static int helpText;

	static int welcomeText;

	/** The German wording of PacketProcessor.spritesAlias. */
	static Text spritesText = TextFactory.create(true, "Sprites geladen)3");

	/**
	 * A fixed English message text, held as a shared constant like the others.
	 */
	static Text connectionLimitText = TextFactory.create(true, "Too many connections from your address)3");

	static int valueText;

	static int viewText;

	/** The report interface's mute option while chosen; ClientWiring sets the German one. */
	static Text moderatorText = TextFactory.create(true, "Moderator option: Mute player for 48 hours: <ON>");

	/** The German wording of CacheArchive.defaultText, the trade request option. */
	static Text defaultText = TextFactory.create(true, "Handel akzeptieren");

	static int configText;

	static int baseText;

	/** Chat effect prefix 5, which ClientWiring replaces with the German one. */
	static Text speakText = TextFactory.create(true, "slide:");

	/**
	 * Left null until something assigns it.
	 */
	static Text frameFile;

	static int option26Count;

	/** The name (as a long) of the friend a private message goes to. */
	static long recipient;

	/** Chat colour prefix 7. */
	static Text colorPrefix7 = TextFactory.create(true, "flash2:");

	/**
	 * Set to the empty text, along with the name input, when the report interface is opened from
	 * the chat settings bar (MinimapSide.reset).
	 */
	static Text titlePrefix;


	static int selectedTarget;

}
