/**
 * Holds one static int, regionBaseX, shared program-wide and zero until assigned.
 */
class Config {

	static int regionBaseX;
}
