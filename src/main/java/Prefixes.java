/**
 * Holds shared chat colour and effect prefix texts, built through TextFactory or taken from
 * Messages.speakText when the class loads. It also holds an IndexedSprite and an int offsets
 * array, which have no initializer and stay null until assigned.
 */
class Prefixes {

	static Text backLowerLeftName = TextFactory.create(true, "backleft2");

	static IndexedSprite edgeStoneRotated;

	static int[] compassLineOffsets;

	/** Chat colour prefix 0. */
	static Text colorPrefix0 = TextFactory.create(true, "yellow:");

	/** Chat colour prefix 1. */
	static Text colorPrefix1 = TextFactory.create(true, "red:");

	/** Chat effect prefix 5: Messages.speakText, German once ClientWiring has run. */
	static Text effectPrefix5 = Messages.speakText;
}
