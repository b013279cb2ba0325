class FriendText {

	/** After a friend's name when the friend goes offline (packet 247). */
	static Text offlineSuffix = TextFactory.create(true, " has logged out)3");
}
