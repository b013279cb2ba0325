/**
 * Holds one static Text, taken from GameScreen.loadingFriendsLabel when this class loads.
 */
class Heightmap {

	/** The friend list's first line while the friend server loads it (state 0). */
	static Text loadingText = GameScreen.loadingFriendsLabel;
}
