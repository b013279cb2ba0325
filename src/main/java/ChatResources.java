/**
 * Holds the moderator icon sprites and their name, and the object search's result names and ids,
 * which are kept in step.
 */
class ChatResources {

	static IndexedSprite[] modIcons;

	static Text modIconsName = TextFactory.create(true, "mod_icons");

	/** The item names found by the object search (input dialog stage 3). */
	static Text[] inputLines = new Text[250];

	/** The item ids of those names. */
	static int[] inputIds = new int[250];
}
