/**
 * Holds one Text, created once at class load, for the countdown display.
 */
class HudState {

	/** Between the minutes and seconds (below 10) of the system update countdown. */
	static Text colonZeroText = TextFactory.create(true, ":0");
}
