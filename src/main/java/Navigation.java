/**
 * Turns a login response code into two lines of text for the login box and then ends the attempt;
 * it also holds the current world number and its message texts. showLoginError picks the texts
 * from this class and from others, hands them to PendingQueue.showMessage and resets
 * GameWorld.loadCounter. It then logs out when StringTable.loadState is 40, and otherwise sets
 * game state 10.
 */
class Navigation {

	static int currentWorld;

	/**
	 * Shows why a login failed (the server's response code, or -2 when no connection could be
	 * made and -3 when the server did not answer) in the login box, and gives up the attempt: the
	 * title screen comes back (a failed reconnect logs out).
	 */
	static void showLoginError(int response, int guard) {
		// Any code without a branch below, such as 11, keeps this default pair.
		Text first = unexpectedText;
		Text second = otherWorldText;
		if (response == -3) {
			first = SceneLoader.noResponseCopy;
			second = waitText;
		} else if (response == -2) {
			first = SpriteSequence.previousError;
			second = waitText;
		} else if (response == 3) {
			// Code 3 gives ModelList.emptyText as its second line.
			first = invalidLoginText;
			second = ModelList.emptyText;
		} else if (response == 4) {
			first = disabledText;
			second = TerrainRenderer.activeTitle;
		} else if (response == 5) {
			first = loggedInText;
			second = waitText;
		} else if (response == 6) {
			first = updatedText;
			second = WorldLoader.currentWarning;
		} else if (response == 7) {
			first = ServerMessages.worldFullText;
			second = ModelList.altText;
		} else if (response == 8 || response == 20) {
			// Codes 8 and 20 show the same pair.
			first = ModelList.unavailableAlias;
			second = otherWorldText;
		} else if (response == 9) {
			first = Messages.connectionLimitText;
			second = waitText;
		} else if (response == 10) {
			first = Widgets.sessionLabel;
			second = waitText;
		} else if (response == 12) {
			first = membersText;
			second = ModelList.altText;
		} else if (response == 14) {
			first = ModelCombiner.updateText;
			second = waitText;
		} else if (response == 18) {
			first = PacketBuffer.mirrorText;
			second = SceneRenderer.promptCopy;
		} else if (response == 23) {
			first = SpriteSequence.currentError;
			second = waitText;
		} else if (response == 24) {
			first = WindowPainter.currentMessage;
			second = waitText;
		}
		// The chosen pair is passed after ModelList.emptyText, as the second and third arguments.
		PendingQueue.showMessage(ModelList.emptyText, first, second, true);
		GameWorld.loadCounter = 0;
		// Only load state 40 goes through Session.logout; in any other state just the game state
		// changes, to 10.
		if (StringTable.loadState == 40)
			Session.logout(10);
		else
			Overlay.setGameState(10, -9411);
	}

	/**
	 * Default first line, kept for any code that has no branch.
	 */
	private static Text unexpectedText = TextFactory.create(true, "Unexpected server response)3");

	/**
	 * Default second line, also shown for codes 8 and 20.
	 */
	private static Text otherWorldText = TextFactory.create(true, "Please try using a different world)3");

	/**
	 * Second line for codes -3, -2, 5, 9, 10, 14, 23 and 24.
	 */
	private static Text waitText = TextFactory.create(true, "Please wait a minute and try again)3");

	private static Text invalidLoginText = TextFactory.create(true, "Invalid username or password)3");

	private static Text disabledText = TextFactory.create(true, "Your account has been disabled)3");

	private static Text loggedInText = TextFactory.create(true, "Your account is already logged in)3");

	private static Text updatedText = TextFactory.create(true, "The game has been updated)3");

	private static Text membersText = TextFactory.create(true, "You need a members account to use this world)3");

	static StringTable screen;
}
