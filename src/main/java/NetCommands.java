class NetCommands {

	static int lagCommand;
}
