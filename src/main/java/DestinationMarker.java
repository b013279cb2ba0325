/**
 * The tile picked by the last click on the 3D view (Scene.place, found by Scene.render); tileX is
 * -1 once it has been taken.
 */
class DestinationMarker {

	/**
	 * -1 is the taken mark; tileY keeps its last value whatever tileX holds.
	 */
	static int tileX = -1;

	static int tileY;
}
