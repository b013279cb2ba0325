class FriendText {

	static int tradeSetting;

	static Text offlineSuffix;
}
