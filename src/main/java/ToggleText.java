/**
 * Holds one static Text, enabledText, which starts null.
 */
class ToggleText {

	static Text enabledText;
}
