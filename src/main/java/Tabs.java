/**
 * Draws the two rows of sidebar tabs into their own areas and copies them onto the canvas. blinks
 * tells the caller when the flashing tab's icon is due to change; draw records the chosen tab and
 * the blink phase it drew, which the next blinks call and draw's flash-ending check compare
 * against. draw leaves the game view as the drawing area.
 */
class Tabs {

	static Text headerFile;

	static int option11Count;

	/*
	 * The two rows of sidebar tabs: 0 to 6 above the sidebar (Interfaces.tabBottomArea, 249 by 45
	 * at 516, 160, on backbase2) and 7 to 13 below it (Assets.tabTopArea, 269 by 37 at 496, 466,
	 * on backbase1); the tabs take the rows' lower 37 and upper 37 pixels. Each tab spans the x range that
	 * ObjectDefinition.selectTabByClick takes its clicks in; the chosen tab has a stone behind its
	 * icon (the corner stone at the ends, the edge stone next to them, the middle stone between,
	 * flipped for the right-hand and the lower ones). A tab without an interface
	 * (GameScreen.emptySlots) shows no icon, and while an interface replaces the tabs
	 * (InterfaceSlots.sidebarId) no tab is shown chosen.
	 */
	private static final int[] LEFT = { 539, 569, 597, 625, 666, 694, 722, 540, 572, 599, 627, 669, 696, 724 };

	/**
	 * A tab spans LEFT to RIGHT: tab 0 is 539..573, 34 pixels wide, at x 23 in its area (539 -
	 * 516).
	 */
	private static final int[] RIGHT = { 573, 599, 627, 669, 696, 724, 756, 574, 602, 629, 671, 699, 726, 758 };

	/** The chosen tab, and whether the flashing tab's icon showed, when the tabs were last drawn. */
	private static int drawnTab = -1;

	private static boolean flashShown;

	/**
	 * Whether the flashing tab's icon (shown 10 ticks of each 20, as the hint arrow blinks) is due
	 * to show or go, so that the tabs are drawn again.
	 */
	static boolean blinks() {
		// frameTick % 20 < 10 is true for ticks 0..9 of each 20, so the answer turns true every 10
		// ticks, and only while some tab flashes.
		return CacheFlag.flashTab != -1 && flashShown != GameObjectDef.frameTick % 20 < 10;
	}

	/**
	 * Draws both rows of tabs as they stand (TextFactory.sidebarDirty asks for it) and shows them;
	 * the game view is the drawing area again afterwards.
	 */
	static void draw(int guard) {
		// Choosing the flashing tab ends its flashing.
		if (WindowPainter.currentTab != drawnTab && WindowPainter.currentTab == CacheFlag.flashTab)
			CacheFlag.flashTab = -1;
		// Recorded before drawing, so blinks compares against what this draw shows.
		drawnTab = WindowPainter.currentTab;
		flashShown = GameObjectDef.frameTick % 20 < 10;
		// Indexed by tab id, 0..13; a null stone is skipped.
		IndexedSprite[] stones = { Stones.cornerStone, SpriteSets.edgeStone, Session.middleStone, Session.middleStone,
				Session.middleStone, RenderState.networkState, SceneData.fileStore, NameTables.nameTable, Views.sharedRegistry,
				MapNames.cachedSprite, MapNames.cachedSprite, MapNames.cachedSprite, Prefixes.edgeStoneRotated,
				TopFrame.cornerStoneRotated };
		java.awt.Graphics g = GameShell.canvas.getGraphics();
		for (int row = 0; row < 2; row++) {
			Buffers area = row == 0 ? Interfaces.tabBottomArea : Assets.tabTopArea;
			IndexedSprite back = row == 0 ? WorldState.baseSprite : Pathing.lowerBaseSprite;
			int areaX = row == 0 ? 516 : 496;
			int areaY = row == 0 ? 160 : 466;
			// A row whose area or background is not loaded yet is left out.
			if (area == null || back == null)
				continue;
			area.prepare(false);
			back.draw(0, 0);
			for (int tab = row * 7; tab < row * 7 + 7; tab++) {
				// Screen x into area x.
				int x = LEFT[tab] - areaX;
				int width = RIGHT[tab] - LEFT[tab];
				// A stone only behind the chosen tab, and only while no interface replaces the
				// tabs.
				if (tab == WindowPainter.currentTab && InterfaceSlots.sidebarId == -1 && stones[tab] != null)
					stones[tab].draw(x + (width - stones[tab].width) / 2, row == 0 ? 45 - stones[tab].height : 0);
				IndexedSprite[] icons = UiAssets.sideIcons;
				if (GameScreen.emptySlots[tab] == -1 || icons == null || tab >= icons.length || icons[tab] == null)
					continue;
				IndexedSprite icon = icons[tab];
				if (tab == CacheFlag.flashTab && !flashShown)
					continue;
				// Centred in the tab's span and in a 37-pixel band, which begins 8 pixels down (45
				// - 37) in the upper area.
				icon.draw(x + (width - icon.width) / 2, (row == 0 ? 8 : 0) + (37 - icon.height) / 2);
			}
			area.drawTo(areaX, (byte) guard, g, areaY);
		}
		// Graphics from getGraphics must be disposed.
		g.dispose();
		// Without this, later game draws would land in the last tab area.
		Assets.gameArea.prepare(true);
	}
}
