class FriendData {

	static int[] worlds;
}
