class CameraPitch {

	static int pitchSpeed;

	static Text titleSuffix;

	/** A friend's world column when the friend is offline. */
	static Text offlineText = TextFactory.create(true, "Offline");
}
