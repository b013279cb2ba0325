/**
 * Holds a shared sprite x-offset table, which TaskUtil.clearSpriteData sets to null.
 */
class SpriteHeader {

	static int[] offsetsX;
}
