/**
 * Holds one static int, starting at zero when the class loads.
 */
class Sequence {

	/** The x of the click cross; Target.targetY is its y. */
	static int targetX;
}
