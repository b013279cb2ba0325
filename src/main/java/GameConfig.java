class GameConfig {

	static int useWithText;

	static int[] spriteWidths;

	static int welcomeText;

	static int zoneText;

	static int typeText;

	static int extraText;

	static int menuEntryCount;

	static int optionCount;

	static int selectedOption;

	static int[] spriteHeights;

	static int menuOptionCount;

	static StringTable configText;

	static int homeWorld;

	static Cache cache;
}
