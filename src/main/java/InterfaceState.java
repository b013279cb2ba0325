/**
 * Keeps the trade request text, the sound archive and a scale step, and offers a reset that stops
 * every actor's action animation.
 */
class InterfaceState {


	static int scaleDriftStep = 1;

	/** The chat line that follows the name of a player asking to trade. */
	static Text requestText = TextFactory.create(true, "wishes to trade with you");

	static CacheArchive soundArchive;

	/** Stops the action animation of every player and NPC (a packet without data asks it). */
	static void resetInterfaces(int guard) {
		// Empty player and NPC slots are null and are skipped; -1 is written as the no-animation
		// value.
		for (int index = 0; index < ErrorWrapper.players.length; index++) {
			if (ErrorWrapper.players[index] != null)
				ErrorWrapper.players[index].animationId = -1;
		}
		for (int index = 0; index < NpcTable.npcs.length; index++) {
			if (NpcTable.npcs[index] != null)
				NpcTable.npcs[index].animationId = -1;
		}
	}
}
