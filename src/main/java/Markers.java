/**
 * Holds the two fixed texts drawn around the chat line that is being typed.
 */
class Markers {

	/** The text cursor drawn at the end of what is being typed. */
	static Text cursor = TextFactory.create(true, "*");

	/** What follows the player's name before the chat being typed. */
	static Text nameSeparator = TextFactory.create(true, ": ");
}
