class DebugCommands {

	static int hideFpsCommand;
}
