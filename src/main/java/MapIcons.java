class MapIcons {

	static int[] sprites;
}
