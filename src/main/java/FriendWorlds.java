/**
 * Holds the 200-slot worlds array that FriendList keeps parallel to its names, plus lookHeight.
 */
class FriendWorlds {

	static int lookHeight;

	/** The world each friend is on, 0 when offline. */
	static int[] worlds = new int[200];
}
