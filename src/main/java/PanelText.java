class PanelText {

	static int statusText;

	static int fillText;

	static int listText;

	static int backgroundText;

	static int rightText;

	static int secondaryText;

	static int queryText;

	static int sideText;

	static int altListText;

	static int waitText;
}
