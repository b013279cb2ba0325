/**
 * Holds a text field, a third per-entry argument array with 500 slots, and one stored value.
 */
class MenuIds {

	static Text iconFile;

	static int[] tertiaryArgs = new int[500];

	static int storedTertiary;
}
