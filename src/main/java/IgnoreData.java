class IgnoreData {

	static long[] names;
}
