/**
 * Tracks what the pointer is over in each interface area, and drops closed interfaces. trackHover
 * takes the slot and tooltip that the menu building found, fills hoveredSlots and the tooltip
 * fields, and flags the sidebar or chat box for redraw when theirs change. isHovered and isVisible
 * then read hoveredSlots while drawing, and closeInterface and prepare reset decoded interface and
 * terrain data.
 */
class ResourceLoader {

	/** The last press's y (LocaleText.clickY) as the title screen reads it. */
	static int mouseY;

	/**
	 * Whether the hidden layer at slot is shown in interface area (see isHovered): it is while the
	 * component under the pointer points at it.
	 */
	static boolean isVisible(byte guard, int area, int slot) {
		// isVisible is isHovered: a hover layer shows exactly when its slot is the hovered one.
		return isHovered(guard, area, slot);
	}

	/**
	 * The component under the pointer in each interface area (0 game view, 1 sidebar, 2 chat box;
	 * the others have none), -1 for none: the slot that the menu building last found there
	 * (SceneRenderer2.addComponentOptions), which is the one a hovered component names as its hover
	 * target when it has one.
	 */
	static int[] hoveredSlots = { -1, -1, -1, -1, -1 };

	static int useCount;

	static int optionCount;

	/**
	 * Whether the component at slot is the one under the pointer in interface area (0 game view,
	 * 1 sidebar, 2 chat box): it then draws in its hover colours, and a layer drawn only while
	 * hovered shows. The byte changes nothing.
	 */
	static boolean isHovered(byte guard, int area, int slot) {
		// An area outside 0..4 is never hovered. Slot -1 matches any area that has nothing under
		// the pointer.
		return area >= 0 && area < hoveredSlots.length && hoveredSlots[area] == slot;
	}

	/**
	 * Takes the hovered component that the menu building has just found (ObjectDefinition.
	 * pendingIndex, -1 when none) for the area the pointer (x, y) is in, none for the others; an
	 * area whose hovered component changed is drawn again.
	 */
	static void trackHover(int x, int y) {
		int area = -1;
		// Pixel boxes, with right and bottom exclusive: (600, 300) lies in the sidebar box, area
		// 1. A point in none of the boxes leaves area -1, which clears every slot.
		if (x >= 4 && x < 516 && y >= 4 && y < 338)
			area = 0;
		else if (x >= 553 && x < 743 && y >= 205 && y < 466)
			area = 1;
		else if (x >= 17 && x < 496 && y >= 357 && y < 453)
			area = 2;
		// All five slots are visited; slots 3 and 4 never match area, so they stay -1.
		for (int index = 0; index < hoveredSlots.length; index++) {
			int slot = index == area ? ObjectDefinition.pendingIndex : -1;
			if (hoveredSlots[index] == slot)
				continue;
			hoveredSlots[index] = slot;
			// Only a changed slot flags a redraw, and area 0 sets no flag here.
			if (index == 1)
				Camera.redrawTabs = true;
			if (index == 2)
				Chatbox.redrawNeeded = true;
		}
		// The tooltip (a component of type 8) under the pointer, which the menu building has just
		// found (BlockSender.hoverIndex), shows in the area it is in: the game view's is
		// Messages.selectedTarget, the sidebar's PlayerAppearance.selectedOption, the chat box's
		// NameCodec.selectedIndex.
		int tooltip = BlockSender.hoverIndex;
		// The game view's tooltip is set on every call, with no change test and no redraw flag.
		Messages.selectedTarget = area == 0 ? tooltip : -1;
		// The value is compared before it is assigned, so the sidebar and chat box redraw only
		// when their tooltip changes.
		if (PlayerAppearance.selectedOption != (area == 1 ? tooltip : -1)) {
			PlayerAppearance.selectedOption = area == 1 ? tooltip : -1;
			Camera.redrawTabs = true;
		}
		if (NameCodec.selectedIndex != (area == 2 ? tooltip : -1)) {
			NameCodec.selectedIndex = area == 2 ? tooltip : -1;
			Chatbox.redrawNeeded = true;
		}
	}



	static boolean[] keysDown;

	static int tickCounter;

	static boolean[] keyDown;

	static int reportLabel;

	static int transferLabel;

	static int itemLabel;

	static int fileLabel;

	static int lookAcceleration;


	/**
	 * Drops interface groupId once it is closed: its decoded components and the files decoded for
	 * it go, and it is decoded afresh from the archive when it is opened again. -1 (none) and a
	 * group not decoded are left alone. The byte changes nothing.
	 */
	static void closeInterface(byte guard, int groupId) {
		UiConfig[][] interfaces = TextureCache.interfaces;
		// Returns at once for an id out of range, a missing table, or a group that was never
		// decoded.
		if (groupId < 0 || interfaces == null || groupId >= interfaces.length || interfaces[groupId] == null)
			return;
		// Both the decoded components and the archive's cached files for the group are dropped, so
		// reopening decodes it anew.
		interfaces[groupId] = null;
		InterfaceLoader.archive.clearGroup(false, groupId);
	}

	/** Makes the terrain arrays of a new region afresh (Blitter.prepareTerrain), before its files are decoded. */
	static void prepare(int guard) {
		Blitter.prepareTerrain();
	}


	static StringTable loader;

	static Cache cache = new Cache();
}
