class WorldState {

	static IndexedSprite baseSprite;

	static boolean textEntryOpen;

	static int plane;

	static TerrainRenderer[] npcs;

	static int friendCount;

	static int currentLevel;
}
