class TextureCache {

	static UiConfig[][] components;

	static Text onLabel;

	static UiConfig[][] interfaces;

	static int activeCount;

	static Object lock;

	static int size;

	static int[][][] flags;

	static int primaryText;

	static Text onText;

	static int rightText;

	static int secondaryText;

	static int extraText;

	static Cache definitions;

	static int loadedCount;

	static byte[][] largeBuffers;

	static Object timerLock;

	static int[][][] tileSettings;

	static void updateAnimation(byte arg0, Blitter arg1) { /* stub */
	}

	static int[][][] tileFlags;

	static int alertText;
}
