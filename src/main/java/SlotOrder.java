class SlotOrder {

	static int[] mapping;
}
