/**
 * Holds one shared static int, timeoutTicks, with no logic of its own.
 */
class ConnectionTimer {

	static int timeoutTicks;
}
