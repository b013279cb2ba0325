/**
 * Holds renderCalls, one shared static int that starts at zero.
 */
class FrameStats {

	static int renderCalls;
}
