class MenuIds {

	static int iconFile;

	static int[] tertiaryArgs;

	static int storedTertiary;
}
