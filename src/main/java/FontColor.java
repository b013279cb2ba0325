/**
 * Holds one shared static int, hoveredWidgetId, which is zero until some code sets it.
 */
class FontColor {

	static int hoveredWidgetId;
}
