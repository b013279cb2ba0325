class World {

	static int titleFile;

	static int mouseX;

	static TerrainRenderer[] characters;

	static int contactCount;

	static Text[] contactNames;

	static MenuState menuState;

	static boolean enabled;

	static int currentWorld;
}
