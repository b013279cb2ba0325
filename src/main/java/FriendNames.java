/**
 * Holds the 200-slot hash array that FriendList keeps in step with its names.
 */
class FriendNames {

	/** The friends' names as longs (base 37), parallel to FriendList.names. */
	static long[] hashes = new long[200];
}
