/**
 * Holds one static Text constant, created once when the class loads.
 */
class Separators {

	/** What follows the speaker's name in a chat line. */
	static Text colon = TextFactory.create(true, ":");
}
