class FriendServer {

	static int state;

	static Text otherWorldColor;
}
