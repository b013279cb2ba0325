/**
 * Holds the array that NameCodec.skillExperience referred to when this class loaded.
 */
class StatTable {

	/** The experience in each skill (the array packet 197 sets as NameCodec.skillExperience). */
	static int[] values = NameCodec.skillExperience;
}
