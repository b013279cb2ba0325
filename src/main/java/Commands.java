class Commands {

	static int debugCommand;
}
