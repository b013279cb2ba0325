/**
 * Holds a static int array of widths and four static int labels.
 */
class SizeTable {

	static int[] widths;

	static int headerLabel;

	static int groupLabel;

	static int tableLabel;

	static int queueLabel;
}
