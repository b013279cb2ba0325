class DragOrigin {

	static int startY;
}
