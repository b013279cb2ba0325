/**
 * Holds the text of one :: debug command as a shared constant.
 */
class Diagnostics {

	static Text crashCommand = TextFactory.create(true, "::errortest");
}
