/**
 * Holds two text fields and a second per-entry argument array with 500 slots.
 */
class MenuColumns {

	static Text listFile;

	static int[] secondaryArgs = new int[500];

	static Text selectedItemText;
}
