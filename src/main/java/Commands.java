class Commands {

	static Text debugCommand;
}
