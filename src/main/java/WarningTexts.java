/**
 * Holds the constant text "Scene warning" as a Text.
 */
class WarningTexts {

	static Text sceneWarning = TextFactory.create(true, "Scene warning");
}
