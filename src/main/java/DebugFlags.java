/**
 * Holds two shared static booleans, showFps and showOverlay, both false until set.
 */
class DebugFlags {

	static boolean showFps;

	static boolean showOverlay;
}
