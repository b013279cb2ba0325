/**
 * Holds shared texts: the report interface's mute option, the offline friend's colour tag, and a
 * world label that is the same object as Overlay.classicText.
 */
class StatusText {

	/** The report interface's mute option while not chosen. */
	static Text disabledText = TextFactory.create(true, "Moderator option: Mute player for 48 hours: <OFF>");

	/** The colour tag of a friend who is offline. */
	static Text offlineColor = TextFactory.create(true, "@red@");

	/** The label before the number of a friend's world numbered from 5000 (shown less 5000). */
	static Text highWorldText = Overlay.classicText;
}
