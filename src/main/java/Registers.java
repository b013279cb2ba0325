/**
 * Holds one shared static int counter, option41Count, starting at zero.
 */
class Registers {

	static int option41Count;
}
