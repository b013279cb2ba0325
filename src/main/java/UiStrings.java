/**
 * Holds one Text, popupText, and three int counters, all plain statics.
 */
class UiStrings {

	static int headingText;

	static int groupText;

	static Text popupText;

	static int markerText;
}
