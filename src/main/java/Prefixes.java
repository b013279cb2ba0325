class Prefixes {

	static Text backLowerLeftName = TextFactory.create(true, "backleft2");

	static IndexedSprite edgeStoneRotated;

	static int[] compassLineOffsets;

	static Text colorPrefix0;

	static Text colorPrefix1;

	static Text effectPrefix5;
}
