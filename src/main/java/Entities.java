/**
 * Holds a shared clickTimer and three option counters as plain static ints.
 */
class Entities {

	static int clickTimer;

	static int option7Count;

	static int option6Count;

	static int option4Count;
}
