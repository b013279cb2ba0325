/**
 * Holds the text of one :: debug command as a shared constant.
 */
class Commands {

	/** The :: command that drops the connection, to try the reconnect. */
	static Text debugCommand = TextFactory.create(true, "::clientdrop");
}
