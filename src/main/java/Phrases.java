/**
 * Holds shared text slots, one of them taken from CacheArchive.sessionText when the class is
 * initialised.
 */
class Phrases {

	static int playerText;

	/** The German wording of Widgets.sessionLabel. */
	static Text sessionText = CacheArchive.sessionText;

	static Text passwordError;
}
