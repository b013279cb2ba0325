/**
 * Holds a shared target y and a static int counter.
 */
class Target {

	static int targetY;

	static int option29Count;
}
