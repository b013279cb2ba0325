class BlockedList {

	static long[] ids;
}
