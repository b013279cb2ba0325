/**
 * Builds the experience threshold of each level once when the class loads.
 */
class SkillTable {

	/**
	 * The experience at which each level is reached: entry i is the least experience of level
	 * i + 2 (83 for level 2). Each level adds a quarter of (level + 300 * 2^(level / 7)), rounded
	 * down, to the points of the level before.
	 */
	static int[] experience = new int[99];

	static {
		int points = 0;
		for (int index = 0; index < 99; index++) {
			int level = index + 1;
			points += (int) (level + 300.0 * Math.pow(2.0, level / 7.0));
			// The running total is divided, not each term: level 1 adds 332, and 332 / 4 = 83.
			experience[index] = points / 4;
		}
	}
}
