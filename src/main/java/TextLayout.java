/**
 * Holds a single static counter for the object search; it has no methods.
 */
class TextLayout {

	/** How many names the object search found (-1 when too many to list). */
	static int lastAction;
}
