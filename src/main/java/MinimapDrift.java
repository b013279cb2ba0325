/**
 * Holds one static step value, which starts at 1.
 */
class MinimapDrift {

	static int angleDriftStep = 1;
}
