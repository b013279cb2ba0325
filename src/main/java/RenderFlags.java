class RenderFlags {

	static boolean needsRedraw;
}
