class Prefixes {

	static int backLowerLeftName;

	static IndexedSprite edgeStoneRotated;

	static int[] compassLineOffsets;

	static Text colorPrefix0;

	static Text colorPrefix1;

	static Text effectPrefix5;
}
