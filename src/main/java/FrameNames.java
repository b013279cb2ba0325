class FrameNames {

	static int backLeftSprite;

	static Text colorPrefix8;
}
