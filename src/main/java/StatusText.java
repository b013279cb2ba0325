class StatusText {

	static Text disabledText;

	/** The colour tag of a friend who is offline. */
	static Text offlineColor = TextFactory.create(true, "@red@");

	/** The label before the number of a friend's world numbered from 5000 (shown less 5000). */
	static Text highWorldText = Overlay.classicText;
}
