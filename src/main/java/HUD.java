/**
 * Holds pendingRedraw, one shared static int that starts at zero.
 */
class HUD {

	static int pendingRedraw;

}
