/**
 * Carries out a pressed button's client-side effect by content type before its packet may be sent.
 * confirm tests the content in a fixed order. Reports are written to Utils.outStream. Name entry
 * sets shared prompt state in Friends, ModelList, TextFields, WorldState, Dialogs and Chatbox. The
 * prompt texts are static fields built when the class loads.
 */
class Screen {

	/** The packet that carries an abuse report. */
	static final int REPORT_OPCODE = 218;

	/** The colour of the selected item's name (option 46). */
	static Text prefixText = TextFactory.create(true, "@lre@");

	/**
	 * The client's own part of a button with a content type; true when the button's packet is to
	 * be sent as well. The friend and ignore list buttons (201 add friend, 202 remove friend, 501
	 * add ignore, 502 remove ignore; only once the lists are loaded) open the name prompt, whose
	 * purpose (Friends.menuState) WorldLoader.handleTypedKeys carries out. Logout (205) starts the
	 * logout wait and sends its packet. The character design's buttons (300 to 326) change the
	 * look being designed, accept sending it (Design.press). On the report interface a moderator's
	 * mute option (620) turns the mute on or off, and a rule button (601 on, rule content - 601)
	 * sends the report (REPORT_OPCODE: the name as a long, the rule, the mute) and closes it; a
	 * report with no name sends nothing.
	 */
	static boolean confirm(int guard, UiConfig widget) {
		int content = widget.contentType;
		// Checked first, so design buttons never reach the report or friend checks below.
		if (content >= 300 && content <= 326)
			return Design.press(content, guard);
		// The toggle runs before the report check, so a later rule button sends the toggled state.
		if (content == 620 && ClientSettings.rights >= 1)
			World.enabled = !World.enabled;
		// Buttons 601 to 619 map to rules 0 to 18, so 605 writes rule 4. An empty name skips the
		// packet and leaves the interface open.
		if (content > 600 && content < 620 && TextFields.nameInput.length(-19198) > 0) {
			Utils.outStream.writeOpcode(guard, REPORT_OPCODE);
			Utils.outStream.writeLong((byte) 60, TextFields.nameInput.encodeName(true));
			Utils.outStream.writeByte((byte) 88, content - 601);
			Utils.outStream.writeByte((byte) 88, World.enabled ? 1 : 0);
			Panels.close(guard);
		}
		// Every report-screen button ends here with false, whether or not a report went out.
		if (content > 600 && content <= 620)
			return false;
		if (content == 205) {
			// Returns true so that the button's own packet goes out as well.
			NpcList.logoutDelay = 250;
			return true;
		}
		if (content == 201 || content == 202 || content == 501 || content == 502) {
			// Until the friend server state is 2, these buttons change nothing.
			if (FriendServer.state != 2)
				return false;
			if (content == 201) {
				Friends.menuState = 1;
				ModelList.selectedText = addFriendPrompt;
			}
			if (content == 202) {
				Friends.menuState = 2;
				ModelList.selectedText = removeFriendPrompt;
			}
			if (content == 501) {
				Friends.menuState = 4;
				ModelList.selectedText = addIgnorePrompt;
			}
			if (content == 502) {
				Friends.menuState = 5;
				ModelList.selectedText = removeIgnorePrompt;
			}
			// This setup is shared by all four prompts, and returning false keeps the button
			// packet from being sent.
			TextFields.defaultTextAlias = ModelList.emptyText;
			WorldState.textEntryOpen = true;
			Dialogs.inputDialogState = 0;
			Chatbox.redrawNeeded = true;
			return false;
		}
		return true;
	}

	private static Text addFriendPrompt = TextFactory.create(true, "Enter name of friend to add to list");

	private static Text removeFriendPrompt = ErrorWrapper.removeText;

	private static Text addIgnorePrompt = TextFactory.create(true, "Enter name of player to add to list");

	private static Text removeIgnorePrompt = ErrorWrapper.removeText;
}
