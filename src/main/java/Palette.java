class Palette {

	static int[] secondaryColors;

	static int walkStep;
}
