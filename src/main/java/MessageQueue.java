/**
 * Drives map loading from the tick: process advances the region loader only while the game is in
 * state 25, and does nothing otherwise.
 */
class MessageQueue {

	MessageQueue() {
	}

	/**
	 * While the map is loading (game state 25) the region loader goes on each tick; it puts the
	 * game in state 30 or 35 once every region is at hand and the scene is built.
	 */
	static void process(int guard) {
		if (SceneLoader2.loadState == 25)
			SceneLoader2.loadMapRegions(-1829);
	}


	static int updateText;

	static int headText;
}
