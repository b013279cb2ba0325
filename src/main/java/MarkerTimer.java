/**
 * Holds the click cross's cycle, which MarkerState.sync copies for the overlay.
 */
class MarkerTimer {

	static int cycle;
}
