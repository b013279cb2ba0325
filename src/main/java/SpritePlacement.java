class SpritePlacement {

	static int[] offsetsY;
}
