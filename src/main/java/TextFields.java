class TextFields {

	static IndexedSprite modelCache;

	static Text lowerBaseName = TextFactory.create(true, "backbase1");


	static Text nameInput;
}
