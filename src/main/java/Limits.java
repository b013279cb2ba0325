/**
 * Holds the static bodyPartCount value.
 */
class Limits {

	static int bodyPartCount;
}
