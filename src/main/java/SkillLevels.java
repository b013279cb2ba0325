/**
 * Gives StringTable.blockIndex a second name, so writes through either name are shared.
 */
class SkillLevels {

	/** The current (boosted or drained) level of each of the 25 skills: the array interface scripts read as StringTable.blockIndex. */
	static int[] current = StringTable.blockIndex;
}
