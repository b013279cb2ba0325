class GameConfig {

	static int useWithText;

	static int welcomeText;

	static int zoneText;

	static int typeText;

	static int extraText;


	static int selectedOption;

	static int menuOptionCount;

	static StringTable configText;

	static int homeWorld;

	static Cache cache;
}
