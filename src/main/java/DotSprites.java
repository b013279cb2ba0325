class DotSprites {

	static int[] sprites;
}
