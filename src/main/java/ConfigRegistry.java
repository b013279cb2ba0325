/**
 * Holds one static int, count, shared program-wide and zero until assigned.
 */
class ConfigRegistry {

	static int count;
}
