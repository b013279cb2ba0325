/**
 * Holds shared config values: the two "Cast" option verbs, a Cache created at class load, and
 * several int and Text fields left at their defaults.
 */
class GameConfig {

	/** The verb of the option that uses the selected spell on an item. */
	static Text useWithText = TextFactory.create(true, "Cast");

	static int welcomeText;

	static int zoneText;

	static int typeText;

	static int extraText;


	/** The verb of the option that uses the selected spell on an NPC. */
	static Text selectedOption = TextFactory.create(true, "Cast");

	static int menuOptionCount;

	static StringTable configText;

	static int homeWorld;

	static Cache cache = new Cache();
}
