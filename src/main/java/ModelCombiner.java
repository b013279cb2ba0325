/**
 * Joins Text parts into one new Text, and holds shared texts and ints, such as the server-update
 * message and the Fps label.
 */
class ModelCombiner {

	/** The parts joined into one new Text; a null part adds nothing. */
	static Text concat(Text[] parts, byte guard) {
		// The first pass sums the counts of the non-null parts, so the array is sized exactly:
		// parts of 3 and 4 bytes with a null between give 7.
		int length = 0;
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null)
				length += parts[i].count;
		byte[] bytes = new byte[length];
		int offset = 0;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				System.arraycopy(parts[i].bytes, 0, bytes, offset, parts[i].count);
				offset += parts[i].count;
			}
		}
		return new Text(bytes, length);
	}

	static int tooltipTarget;

	static int fadeMax;

	/**
	 * Navigation.showLoginError shows this as the first line for response 14.
	 */
	static Text updateText = TextFactory.create(true, "The server is being updated)3");

	static int[] queuedCodes;

	static Text fpsLabel = TextFactory.create(true, "Fps:");











}
