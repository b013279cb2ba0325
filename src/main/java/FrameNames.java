class FrameNames {

	static Text colorPrefix8;
}
