/**
 * Holds list, chat and file-name label texts, with the English defaults set here.
 */
class Labels {

	static Text privateLabel = TextFactory.create(true, "From");

	static int configLabel;

	/** The ignore list's first line while the friend server loads it; ClientWiring sets the German one. */
	static Text pathLabel = TextFactory.create(true, "Loading ignore list");

	static Text timeoutLabel;

	static int infoLabel;

	static int textureLabel;

	static Text rootName;

	static Text logoFile;

	/** Between the amount and the item's name in the examine line of a large stack. */
	static Text countSeparator = TextFactory.create(true, " x ");
}
