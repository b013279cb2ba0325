/**
 * Holds one static Text built when the class loads and two static ints.
 */
class ServerMessages {

	static Text worldFullText = TextFactory.create(true, "This world is full)3");

	static int extraText;

	static int pendingText;
}
