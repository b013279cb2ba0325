/**
 * Holds the static x coordinate field.
 */
class MapFlag {

	static int x;
}
