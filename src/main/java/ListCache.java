class ListCache {

	int contentType;

	int[] itemIds;

	boolean directSwap;

	void swapSlots(int arg0, byte arg1, int arg2) { /* stub */
	}

	int[] itemCounts;
}
