class TopFrame {

	static int backTopArea;

	static IndexedSprite cornerStoneRotated;
}
