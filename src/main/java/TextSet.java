class TextSet {

	static Text defaultText;

	static Text engineLabel;

	static int checkLabel;

	static int optionLabel;

	static int resultLabel;
}
