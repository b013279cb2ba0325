class FlashColors {

	static Text colorPrefix6;
}
