class RenderStats {

	static Text prefixText;

	static Buffers settingsBuffer;


	static void update(boolean arg0, int arg1, int arg2) { /* stub */
	}

	static int counter;

	static int labelText;

	static int titleText;

	static Text versionText;

	static int zoomText;

	static int statsText;

	static int gameText;

	static int extraText;

	static int cameraText;

	static Text duelText;

	static int specialOptionCount;

	static int[][][] overlayShapes;

	static int[] cornerBits;
}
