/**
 * Holds shared pointer, text and cache fields, turns an int into decimal Text, and moves a layer's
 * scroll position while the left button is held on its scrollbar. handleScroll reads the button
 * from SpriteDrawer.pressedButton and carries one drag flag from call to call, so the wider grip
 * lasts only while every call keeps dragging. After a change it marks the tabs or the chatbox for
 * redrawing.
 */
class ModelLoader {

	static int pointerY;

	static void prepare(Dispatcher arg0, int arg1, int arg2) { /* stub */
	}


	static int counter;

	static int inputText;

	static int nameText;

	static int jobText;

	static int modelText;

	static Text connectionError;

	static Cache modelCache = new Cache(50);


	/** The value in decimal, with a '-' when negative. */
	static Text toText(int guard, int value) {
		// Formats the value in radix 10 through Utils.formatInt.
		return Utils.formatInt(10, false, -110, value);
	}

	static Cache cache = new Cache();

	/** Set while the scrollbar thumb is being dragged, which widens its grip. */
	private static boolean draggingThumb;

	/**
	 * Scrolls a layer by its 16 pixel wide scrollbar at (x, y), height tall, for content
	 * contentHeight tall, while the left button is held: the top button moves up 4 pixels a
	 * call, the bottom one down, and the track puts the thumb (at least minThumb long) under the
	 * pointer; a dragged thumb keeps its grip 32 pixels either side of the bar. The position is
	 * kept within the content when the layer is drawn.
	 */
	static void handleScroll(int x, int mouseX, int mouseY, int contentHeight, int minThumb, UiConfig widget, int mode,
			int height, int y) {
		// The grip comes from the previous call's drag flag, which is then cleared; a released
		// button or a pointer off the bar ends the drag.
		int grip = draggingThumb ? 32 : 0;
		draggingThumb = false;
		if (SpriteDrawer.pressedButton != 1)
			return;
		if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
			widget.scrollPosition -= 4;
		} else if (mouseX >= x && mouseX < x + 16 && mouseY >= y + height - 16 && mouseY < y + height) {
			widget.scrollPosition += 4;
		} else if (mouseX >= x - grip && mouseX < x + 16 + grip && mouseY >= y + 16 && mouseY < y + height - 16) {
			// The thumb is the track (the height less both 16-pixel buttons) scaled by the visible
			// share: height 200 and content 400 give 168 * 200 / 400 = 84.
			int thumb = (height - 32) * height / contentHeight;
			if (thumb < minThumb)
				thumb = minThumb;
			// The range check avoids dividing by zero when the thumb fills the track. Pointer 100
			// below y, with height 200, content 400 and thumb 84, gives (400 - 200) * (100 - 16 -
			// 42) / 84 = 100.
			int range = height - 32 - thumb;
			if (range > 0)
				widget.scrollPosition = (contentHeight - height) * (mouseY - y - 16 - thumb / 2) / range;
			draggingThumb = true;
		} else {
			return;
		}
		// The area scrolled is drawn again (the game view is drawn every frame).
		if (mode == 1)
			Camera.redrawTabs = true;
		if (mode == 2)
			Chatbox.redrawNeeded = true;
	}
}
