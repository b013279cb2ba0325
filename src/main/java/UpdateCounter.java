class UpdateCounter {

	static int pendingCount;

	static int savedAltModel;
}
