class WorldState {

	static int baseSprite;

	static boolean textEntryOpen;

	static int plane;

	static Blitter[] npcs;

	static int friendCount;

	static int currentLevel;
}
