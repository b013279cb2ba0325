/**
 * Holds the public chat mode and has no code of its own.
 */
class ChatModes {

	static int publicMode;

}
