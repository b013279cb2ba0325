/**
 * Holds the shared "Off" label, created once when the class loads.
 */
class StatusLabels {

	static Text offLabel = TextFactory.create(true, "Off");
}
