/**
 * Holds the text "::lag" as one shared Text, built when the class loads.
 */
class NetCommands {

	static Text lagCommand = TextFactory.create(true, "::lag");
}
