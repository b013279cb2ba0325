class MapSprites {

	static int[] icons;
}
