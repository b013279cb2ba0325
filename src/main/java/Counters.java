/**
 * Holds shared statics (texts, counters and the current Connection) and one frame step,
 * showSidebar, which puts the sidebar buffer on the canvas first and only then hands drawing back
 * to the game viewport, so later drawing cannot land in the sidebar.
 */
class Counters {

	static Text thirdHeaderLabel = TextFactory.create(true, "Trade/compete");

	static int stalls;

	static int transferText;

	static int unitText;

	static int holdText;

	static int yieldText;

	static int totalText;

	/** The German loading text "Loaded title screen" (ClientWiring). */
	static Text pendingText = TextFactory.create(true, "Titelbild geladen)3");

	static int privacyUpdates;

	static Connection connection;

	static int jingleTimer;

	static int cameraHeight;

	static int menuCount;

	/**
	 * Shows the drawn sidebar (Views.primaryView) on the canvas at 553,205 and makes the game
	 * viewport the drawing area again.
	 */
	static void showSidebar(byte guard) {
		Buffers.show(Views.primaryView, 553, 205);
		Assets.gameArea.prepare(true);
	}

}
