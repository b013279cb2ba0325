class SpriteLoader {

	static int spriteCount;

	static Sprite load(int arg0, boolean arg1, int arg2, int arg3, int arg4) { /* stub */
		return null;
	}
}
