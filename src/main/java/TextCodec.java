class TextCodec {

	static IndexedSprite sideBackground;

	static int backMiddleName;

	static Text colorPrefix3;

	static Text colorPrefix10;

	static void pack(Text arg0, int arg1, Dispatcher arg2) { /* stub */
	}
}
