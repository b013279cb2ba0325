class FrameTimer {

	static int elapsed;

	static int remainder;
}
