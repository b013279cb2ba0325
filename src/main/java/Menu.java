/**
 * Holds the right-click menu's per-entry arrays, each with 500 slots indexed by entry, and two
 * counters.
 */
class Menu {

	/**
	 * The menu entries, filled by Dispatcher.addOption: the action of each (handled by
	 * ActionHandler.handleMenuAction) and its verb; GameConfig.menuOptionCount counts them.
	 */
	static int[] actionTypes = new int[500];

	static Text[] actions = new Text[500];

	static int option56Count;

	static int option43Count;
}
