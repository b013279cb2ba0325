/**
 * Holds a per-entry argument array sized like the menu's 500 entries, and a counter.
 */
class MenuArgs {

	static int[] primaryArgs = new int[500];

	static int buttonCount;
}
