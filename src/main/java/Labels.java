class Labels {

	static int privateLabel;

	static int configLabel;

	static Text pathLabel;

	static Text timeoutLabel;

	static int infoLabel;

	static int textureLabel;

	static int rootName;

	static int logoFile;

	static Text countSeparator;
}
