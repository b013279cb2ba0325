class HudState {

	static Text colonZeroText;
}
