/**
 * Holds the frame's top area, which a full redraw in client.drawGame draws at (0, 0), and a
 * rotated corner sprite.
 */
class TopFrame {

	static Buffers backTopArea;

	static IndexedSprite cornerStoneRotated;
}
