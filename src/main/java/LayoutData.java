/**
 * Holds the chat background sprite name and minimap line widths.
 */
class LayoutData {

	static Text chatBackgroundName = TextFactory.create(true, "chatback");

	static int[] minimapLineWidths;
}
