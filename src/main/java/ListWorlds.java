class ListWorlds {

	static int[] worlds;
}
