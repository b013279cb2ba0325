/**
 * Holds a shared IndexedSprite and an int, which are null and zero until assigned.
 */
class RenderState {

	static IndexedSprite networkState;

	static int lastRenderTick;
}
