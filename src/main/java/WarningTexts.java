class WarningTexts {

	static int sceneWarning;
}
