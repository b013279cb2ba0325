class SpriteLayout {

	static int[] offsetsX;
}
