class FriendText {

	static Text offlineSuffix;
}
