class UpdateLists {

	static int[] flagged;
}
