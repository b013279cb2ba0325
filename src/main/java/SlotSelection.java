/**
 * Holds one static int, spare, starting at zero.
 */
class SlotSelection {

	static int spare;
}
