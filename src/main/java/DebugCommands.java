class DebugCommands {

	static Text hideFpsCommand;
}
