/**
 * Holds mouseY, which InputState.poll sets to each cycle's click y.
 */
class Input {

	/** The y of the last click (as LocaleText.clickY). */
	static int mouseY;
}
