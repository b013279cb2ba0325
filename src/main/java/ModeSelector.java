class ModeSelector {

	int[] types;

	static int selectedMode;

	static int selectionMode;

	static int inputLabel;

	static int entryLabel;

	static int modeLabel;

	static int windowLabel;

	static int mode;

	static byte[][] mediumBuffers;

	static double[] frequency;
}
