/**
 * Holds one shared static int, which starts at zero.
 */
class StatusBar {

	static int value;
}
