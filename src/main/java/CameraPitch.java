/**
 * Holds a pitch speed and two shared texts, one for the report interface and one for the friend
 * list.
 */
class CameraPitch {

	static int pitchSpeed;

	/** The cursor after the name on the report interface (Markers.cursor). */
	static Text titleSuffix = Markers.cursor;

	/** A friend's world column when the friend is offline. */
	static Text offlineText = TextFactory.create(true, "Offline");
}
