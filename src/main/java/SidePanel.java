/**
 * Holds one static Buffers reference, null until assigned.
 */
class SidePanel {

	static Buffers backLowerRightArea;
}
