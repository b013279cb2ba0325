/**
 * Holds npcIndex, one shared static int that starts at zero.
 */
class Hints {

	static int npcIndex;
}
