/**
 * Holds one shared static int, privateMode, with no behaviour of its own.
 */
class PrivacyState {

	static int privateMode;
}
