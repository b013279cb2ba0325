class Config {

	static int selectedSlot;

	static int spriteFullWidth;

	static int[] values;

	static int compassLineWidths;

	static int regionBaseX;
}
