class Labels {

	static Text privateLabel = TextFactory.create(true, "From");

	static int configLabel;

	static Text pathLabel;

	static Text timeoutLabel;

	static int infoLabel;

	static int textureLabel;

	static Text rootName;

	static Text logoFile;

	static Text countSeparator;
}
