/**
 * Holds hintType, which GameState reads: 1 picks an NPC and 10 a player.
 */
class HintState {

	static int selectedEntry;

	static int hintType;
}
