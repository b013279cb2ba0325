class TextFields {

	static IndexedSprite modelCache;

	static int lowerBaseName;

	static Text defaultTextAlias;

	static Text dialogInput;

	static Text chatInput;

	static int noclipCommand;

	static Text empty;

	static Text nameInput;
}
