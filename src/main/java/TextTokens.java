class TextTokens {

	static int[] shakeCycle;

	static Text separator;

	static Text nullText;
}
