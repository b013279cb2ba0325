/**
 * Holds one static PlayerAppearance field, which is null until some code assigns it.
 */
class GameData {

	/** The local player (the one in GameState.localPlayer). */
	static PlayerAppearance localPlayer;
}
