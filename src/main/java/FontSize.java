/**
 * Holds one static Text for the login box, created once when the class loads.
 */
class FontSize {

	/** The login box's three lines when the name and password fields open. */
	static Text newUserLine1 = TextFactory.create(true, "");
}
