class DragState {

	static int hoverListId;

	static int hoverSlot;

	static int slot;
}
