/**
 * Holds one constant text used in the countdown overlay; it has no methods.
 */
class TimerTexts {

	/** Before the minutes and seconds of the system update countdown (GameWorld.drawOverlay). */
	static Text updatePrefix = TextFactory.create(true, "System update in: ");
}
