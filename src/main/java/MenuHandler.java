/**
 * Lays out the right-click menu. It builds each entry's display text, sizes the box from the
 * widest text and the title, and clamps the box inside the screen area that was clicked. It then
 * publishes the area, position and size through other classes' static fields for the drawing and
 * click code. The flags set at the end have the sidebar or the chat box redrawn when the menu
 * opens over one of them.
 */
class MenuHandler {

	/**
	 * Opens the right-click menu at the click: each entry's shown text (its verb, then its
	 * target) goes to BlockRequester.entries, the box is made as wide as the widest of them and
	 * the "Choose Option" title, 15 pixels a row plus 22, and placed centred on the click but kept
	 * inside the area clicked (0 game view at 4,4, 1 sidebar at 553,205, 2 chat box at 17,357).
	 */
	static void openMenu(byte guard) {
		int count = GameConfig.menuOptionCount;
		// The array only grows, to the full menu capacity, so every index up to count fits; it is
		// reused across calls.
		if (BlockRequester.entries == null || BlockRequester.entries.length < Menu.actions.length)
			BlockRequester.entries = new Text[Menu.actions.length];
		// Starts from the title's width, so a menu with only short entries is still wide enough
		// for its title.
		int width = GameWorld.overlay.measureWidth(chooseOptionText);
		for (int index = 0; index < count; index++) {
			Text target = Catalog.menuLabels[index];
			// A null or empty target leaves just the verb, with no separator after it.
			Text entry = target == null || target.length(-19198) == 0 ? Menu.actions[index]
					: ModelCombiner.concat(new Text[] { Menu.actions[index], GameWorld.separatorText, target }, (byte) 97);
			BlockRequester.entries[index] = entry;
			int entryWidth = GameWorld.overlay.measureWidth(entry);
			if (entryWidth > width)
				width = entryWidth;
		}
		// Adds 8 pixels to the widest text.
		width += 8;
		// Example: 3 entries give 15 * 3 + 22 = 67 pixels.
		int height = 15 * count + 22;
		int clickX = ArchiveTable.clickX;
		int clickY = LocaleText.clickY;
		int area;
		int areaX;
		int areaY;
		int areaWidth;
		int areaHeight;
		if (clickX >= 553 && clickX < 743 && clickY >= 205 && clickY < 466) {
			area = 1;
			areaX = 553;
			areaY = 205;
			areaWidth = 190;
			areaHeight = 261;
		} else if (clickX >= 17 && clickX < 496 && clickY >= 357 && clickY < 453) {
			area = 2;
			areaX = 17;
			areaY = 357;
			areaWidth = 479;
			areaHeight = 96;
		} else {
			area = 0;
			areaX = 4;
			areaY = 4;
			areaWidth = 512;
			areaHeight = 334;
		}
		// Centred horizontally on the click, in coordinates relative to the area; a click at x 300
		// in the game view with a width of 100 gives 300 - 4 - 50 = 246.
		int x = clickX - areaX - width / 2;
		// The right edge is clamped first and the left edge second, so a menu wider than its area
		// starts at 0 and runs past the right edge.
		if (x + width > areaWidth)
			x = areaWidth - width;
		if (x < 0)
			x = 0;
		// The top edge sits at the click and is not centred; it is clamped to the bottom and then
		// to the top in the same way.
		int y = clickY - areaY;
		if (y + height > areaHeight)
			y = areaHeight - height;
		if (y < 0)
			y = 0;
		ArchiveIndex.menuArea = area;
		SceneLoader2.menuX = x;
		PacketBuffer.menuY = y;
		WorldLoader.menuWidth = width;
		GameObjectDef.menuHeight = height;
		GameScreen.debugEnabled = true;
		if (area == 1)
			Camera.redrawTabs = true;
		if (area == 2)
			Chatbox.redrawNeeded = true;
	}

	/** The title of the right-click menu. */
	static Text chooseOptionText = TextFactory.create(true, "Choose Option");

	static int idleWarnings;

	static int pitchDriftStep = 2;
}
