/**
 * Holds the static level value.
 */
class MapState {

	static int level;

}
