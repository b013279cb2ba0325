/**
 * Holds the vmid drawing area, which Minimap.release drops along with the game frame.
 */
class MiddlePanel {

	static Buffers vmidArea;
}
