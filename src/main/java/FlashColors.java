/**
 * Keeps one static Text, read from ActionTable.quickText when the class first initializes.
 */
class FlashColors {

	/** Chat colour prefix 6: ActionTable.quickText, German once ClientWiring has run. */
	static Text colorPrefix6 = ActionTable.quickText;
}
