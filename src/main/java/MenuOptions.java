class MenuOptions {

	/**
	 * Whether a left click on menu entry index should open the menu instead of acting: so it is
	 * for a name's "Add friend" (action 3), as on chat lines, where the other choices matter.
	 */
	static boolean shouldOpen(byte guard, int index) {
		if (index < 0)
			return false;
		int action = Menu.actionTypes[index];
		if (action >= 2000)
			action -= 2000;
		return action == 3;
	}
}
