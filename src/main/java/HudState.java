class HudState {

	static int secondaryIcon;

	static Text colonZeroText;
}
