class FrameClock {

	static int cycle;

	static int delta;
}
