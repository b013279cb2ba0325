class Lists {

	static int[] buffer;
}
