/**
 * Holds a sprite, a text-entry flag and a level, all plain statics.
 */
class WorldState {

	static IndexedSprite baseSprite;

	static boolean textEntryOpen;


	static int currentLevel;
}
