/**
 * Holds one static int, idle, which starts at zero.
 */
class Screens {

	static int idle;
}
