class InputState {

	static int lastMouseX;

	static int mouseButtonMode;

	static int chatOverlayId;

	static int lookSpeed;

	static int pending;

	static int lastValue;

	static void poll(int arg0) { /* stub */
	}

	static boolean dragging;
}
