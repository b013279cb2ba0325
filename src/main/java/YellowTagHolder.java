/**
 * Holds a single constant Text; it has no other state or methods.
 */
class YellowTagHolder {

	/** The colour of an NPC's name in its menu options. */
	static Text colorTag = TextFactory.create(true, "@yel@");
}
