class ChatResources {

	static IndexedSprite[] modIcons;

	static Text[] inputLines;
}
