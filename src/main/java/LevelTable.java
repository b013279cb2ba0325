/**
 * Names the skill level array it shares with WindowPainter.
 */
class LevelTable {

	/** The level that each skill's experience gives (the array packet 197 sets as WindowPainter.skillLevels). */
	static int[] levels = WindowPainter.skillLevels;
}
