/**
 * Holds four static ints of selection state, each starting at zero.
 */
class Selection {

	static int componentId;

	static int lastPrimary;

	static int selectedItem;

	static int option32Count;
}
