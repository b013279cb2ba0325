/**
 * Keeps one static long, previousClickTime, shared program-wide with no logic of its own.
 */
class ClickState {

	static long previousClickTime;
}
