class Diagnostics {

	static int crashCommand;
}
