/**
 * Shared slots for panel text values, some of type Text and some plain ints, with no logic.
 */
class PanelText {

	static int statusText;

	static int fillText;

	static Text listText;

	static int backgroundText;

	static int rightText;

	static int secondaryText;

	static int queryText;

	static Text sideText;

	static Text altListText;

	static int waitText;
}
