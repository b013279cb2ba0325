/**
 * Holds one static int counter, option1005Count, which starts at 0.
 */
class Ticker {

	static int option1005Count;
}
