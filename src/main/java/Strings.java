class Strings {

	static Text defaultText;
}
