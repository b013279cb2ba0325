/**
 * Gathers small client entry points, most of which pass straight through to PlayerAppearance or
 * hold a shared Text. layoutText is the only one with its own logic. It fetches every item
 * definition below the count that Camera.configArchive gives, compares names with the query after
 * normalizing both sides, and publishes the result through shared arrays, a counter and the chat
 * box redraw flag.
 */
class Game {

	/** The ::clientdrop command: the connection is dropped as if it was lost. */
	static void handleDebugCommand(byte guard) {
		PlayerAppearance.checkInput(guard);
	}

	/** Chat colour prefix 2: PlayerAppearance.aText, German once ClientWiring has run. */
	static Text colorPrefix2 = PlayerAppearance.aText;

	/**
	 * The object search of input dialog stage 3: the names of the items whose name holds query
	 * (ignoring case; noted items left out) go to ChatResources.inputLines and their ids to
	 * inputIds, TextLayout.lastAction counting them; more than 250 count as none found, so that
	 * the "shorten search" message shows.
	 */
	static void layoutText(Text query, int guard) {
		int found = 0;
		// An empty query skips the search entirely, so lastAction becomes 0 and the redraw still
		// happens.
		if (query.length(-19198) > 0) {
			Text needle = query.normalize((byte) 0);
			int count = Camera.configArchive.getFileCount(24094, 10);
			for (int id = 0; id < count; id++) {
				ItemDefinition item = Catalog.item(id, 0);
				if (item.noteTemplateId != -1 || item.name == null
						|| item.name.normalize((byte) 0).indexOf(needle, 0) == -1)
					continue;
				if (found >= 250) {
					found = 0;
					break;
				}
				ChatResources.inputLines[found] = item.name;
				ChatResources.inputIds[found] = id;
				found++;
			}
		}
		TextLayout.lastAction = found;
		Chatbox.redrawNeeded = true;
	}

	/** Whether ch is one of the digits 0-9 (PlayerAppearance.isDigit). */
	static boolean isDigit(int ch, int guard) {
		return PlayerAppearance.isDigit(ch, guard);
	}
}
