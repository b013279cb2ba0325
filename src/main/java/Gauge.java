/**
 * Holds option30Count, one shared static int that starts at zero.
 */
class Gauge {

	static int option30Count;
}
