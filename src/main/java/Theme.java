/**
 * Holds one static Text, badgeFile, which starts null.
 */
class Theme {

	static Text badgeFile;
}
