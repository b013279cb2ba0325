class InputState {

	static Text fallbackText;

	static Text placeholderText;

	static Text headerText;

	static Text selectedText;

	static Text defaultTextAlias;

	static int lastMouseX;

	static int mouseButtonMode;

	static int chatOverlayId;

	static int lookSpeed;

	static int inputText;

	static int empty;

	static int pending;

	static int lastValue;

	static void poll(int arg0) { /* stub */
	}

	static boolean dragging;
}
