class TextFields {

	static IndexedSprite modelCache;

	static int lowerBaseName;

	static Text defaultTextAlias;

	static Text dialogInput;

	static Text chatInput;

	static Text noclipCommand;

	static Text empty;

	static Text nameInput;
}
