class DebugCommands {

	/**
	 * Holds the text of one :: debug command as a shared constant.
	 */
	static Text hideFpsCommand = TextFactory.create(true, "::fpsoff");
}
