class NetCommands {

	static Text lagCommand;
}
