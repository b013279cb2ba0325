class Warnings {

	static Text currentWarning;

	static int hintWarning;
}
