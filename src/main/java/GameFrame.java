class GameFrame {

	/** The region packet (WorldLoader.loadLandscape). */
	static void initialize(byte guard, boolean constructed) {
		WorldLoader.loadLandscape(guard, constructed);
	}
}
