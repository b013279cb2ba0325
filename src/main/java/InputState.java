/**
 * Bridges input from the AWT event thread to the client loop. GameShell's listeners write the
 * volatile listener fields under the InputState class lock, and poll copies them into the client's
 * own fields once a cycle under the same lock. takeDrag likewise copies a newly started drag into
 * the fields the tick reads, then clears GameState.dragState so the drag is taken only once.
 */
class InputState {

	static int lastMouseX;

	static int mouseButtonMode;

	static int chatOverlayId;

	static int lookSpeed;

	static int pending;

	static int lastValue;

	/*
	 * The mouse as the canvas listeners (GameShell) see it; poll hands it to the client once per
	 * cycle. listenerButton is the button held (0 none, 1 left, 2 right) at (listenerX,
	 * listenerY); clickButton, clickX and clickY the last press since the previous poll. Any
	 * mouse event sets mouseIdleCycles to 0, any key event keyIdleCycles; poll counts both up.
	 */

	static volatile int listenerButton;

	static volatile int listenerX = -1;

	static volatile int listenerY = -1;

	static volatile int clickButton;

	static volatile int clickX;

	static volatile int clickY;

	static volatile int mouseIdleCycles;

	static volatile int keyIdleCycles;

	/**
	 * Takes this cycle's mouse state from the listeners: the button held and the pointer
	 * (SpriteDrawer.pressedButton, StringTable.mouseX, ModelLoader.pointerY) and the
	 * press since the last cycle (TerrainRenderer.clickButton, ArchiveTable.clickX,
	 * LocaleText.clickY; button 0 when there was none).
	 */
	static void poll(int guard) {
		synchronized (InputState.class) {
			SpriteDrawer.pressedButton = listenerButton;
			StringTable.mouseX = listenerX;
			ModelLoader.pointerY = listenerY;
			TerrainRenderer.clickButton = clickButton;
			World.mouseX = ArchiveTable.mouseX = ArchiveTable.clickX = clickX;
			Input.mouseY = ResourceLoader.mouseY = LocaleText.clickY = clickY;
			// Clearing clickButton makes each press show in exactly one cycle, however many cycles
			// pass before the next press.
			clickButton = 0;
			mouseIdleCycles++;
			keyIdleCycles++;
		}
	}

	static boolean dragging;

	/**
	 * A drag of an interface item stands under two sets of names: ItemDefinition.handleMenuClick
	 * starts it as GameState.dragState (the area: 1 game view, 2 sidebar, 3 chat box),
	 * InputState.dragging and StringTable.dragCycles; the tick (SceneLoader.tick), WindowPainter
	 * (the item drawn at the pointer) and Blitter.render read it as SceneRenderer.pendingCount,
	 * Dispatcher.dragMoved and SceneLoader2.dragTicks. Takes a drag just started into the tick's
	 * names before the tick; the tick ends it when the button comes up.
	 */
	static void takeDrag(int guard) {
		// dragState 0 means no drag has started since the last take, so the tick's drag fields
		// stay as they are.
		if (GameState.dragState == 0)
			return;
		SceneRenderer.pendingCount = GameState.dragState;
		Dispatcher.dragMoved = dragging;
		SceneLoader2.dragTicks = StringTable.dragCycles;
		GameState.dragState = 0;
	}
}
