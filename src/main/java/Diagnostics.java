class Diagnostics {

	static Text crashCommand;
}
