class FriendFilter {

	static int mode;
}
