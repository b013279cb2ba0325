class FriendNames {

	static long[] hashes;
}
