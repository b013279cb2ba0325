/**
 * Holds the shared text shown for an NPC that has no name.
 */
class Strings {

	/** The name of an NPC whose definition gives none. */
	static Text defaultText = TextFactory.create(true, "null");
}
