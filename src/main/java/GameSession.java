/**
 * Holds tick, one shared static int that starts at zero.
 */
class GameSession {

	static int tick;
}
