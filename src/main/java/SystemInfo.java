/**
 * Holds a vendor string and an untyped object in shared static fields.
 */
class SystemInfo {

	static String vendor;

	static Object modernApi;
}
