/**
 * Reports the number of right-click menu entries by reading GameConfig; the method does not read
 * the static field of the same name.
 */
class MenuState {

	MenuState() {
	}

	static int entryCount;


	/** The number of entries in the right-click menu. */
	static int entryCount(boolean guard, boolean unused, int dummy) {
		return GameConfig.menuOptionCount;
	}
}
