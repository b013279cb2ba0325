/**
 * Holds one static int, currentTarget, which starts at 0.
 */
class TooltipState {

	static int currentTarget;
}
