/**
 * Decides whether a left click on a menu entry opens the menu instead of acting, by asking
 * SceneRenderer2.
 */
class MenuOptions {

	/**
	 * Whether a left click on menu entry index should open the menu instead of acting: so it is
	 * for a name's "Add friend" (action 3), as on chat lines, where the other choices matter.
	 */
	static boolean shouldOpen(byte guard, int index) {
		return SceneRenderer2.isType3(guard, index);
	}
}
