class ToggleText {

	static Object enabledText;
}
