/**
 * Turns a base-37 name value back into its text, and holds the config archive, the 25 skill
 * experience totals and a selected index that other classes share.
 */
class NameCodec {

	/**
	 * A base-37 name long back to its name (the inverse of Text.encodeName): 1-26 are the letters a-z,
	 * 27-36 the digits and 0 an underscore (a space in the display form). A value outside the
	 * range of 12-character names gives an empty text.
	 */
	static Text decodeName(long value, int guard) {
		// The upper bound is 37^12; a value that large needs more than 12 digits and would not fit
		// the array.
		if (value <= 0L || value >= 6582952005840035281L)
			return new Text(new byte[0], 0);
		byte[] chars = new byte[12];
		int start = 12;
		// Digits come least significant first, so characters fill from the end backwards: 1 * 37 +
		// 2 = 39 gives "ab".
		while (value != 0L) {
			int code = (int) (value % 37L);
			value /= 37L;
			if (code == 0)
				chars[--start] = '_';
			else if (code <= 26)
				chars[--start] = (byte) ('a' + code - 1);
			else
				chars[--start] = (byte) ('0' + code - 27);
		}
		// Only the filled tail is copied, so the text is exactly as long as the digits.
		return new Text(java.util.Arrays.copyOfRange(chars, start, 12), 12 - start);
	}

	/**
	 * The config archive (client.openArchives), under the name that the player update is handed
	 * it by and that packet 120 asks about one of its groups through (CacheArchive.getFileCount).
	 */
	static CacheArchive archive;

	/** The experience in each of the 25 skills; interface scripts read it as StatTable.values. */
	static int[] skillExperience = new int[25];

	static int selectedIndex;
}
