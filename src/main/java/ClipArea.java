/**
 * Shares an enabled flag and three edge values as plain statics.
 */
class ClipArea {

	static boolean enabled;

	static int right;

	static int bottom;

	static int left;
}
