class SpriteDrawer {

	static Text decodeText(int arg0, byte[] arg1, int arg2, byte arg3) { /* stub */
		return null;
	}

	static boolean showHidden;

	static Text secondHeaderLabel;

	static int pressedButton;

	static int cameraPacketCount;

	static int offsetX;

	static int zoomText;

	static int sourceText;

	static int engineText;

	static Text connectionLostText;

	static Cache spriteCache;

	static int redrawMode;
}
