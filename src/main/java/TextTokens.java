class TextTokens {

	static int[] shakeCycle;

	static int separator;

	static int nullText;
}
