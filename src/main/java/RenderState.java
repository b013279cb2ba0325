class RenderState {

	static int redstoneLabel;

	static IndexedSprite networkState;

	static int lastRenderTick;
}
