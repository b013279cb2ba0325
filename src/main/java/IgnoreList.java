/**
 * Holds the ignore list's entry count and the Remove verb used in list menus.
 */
class IgnoreList {

	/** The number of ignored names (at most 100). */
	static int count;

	/** The verb of the right-click option that removes a name from the friend or ignore list. */
	static Text promptTarget = TextFactory.create(true, "Remove");

}
