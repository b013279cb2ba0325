class Config {

	static int selectedSlot;

	static int regionBaseX;
}
