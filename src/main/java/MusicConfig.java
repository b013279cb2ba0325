/**
 * Holds whether the pending song loops; playMusic sets it from its loop argument.
 */
class MusicConfig {

	static boolean loopMode;
}
