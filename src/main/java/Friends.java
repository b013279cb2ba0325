class Friends {

	static Buffers backBottomArea;

	static int menuState;

	static long[] names;

	static void addFriend(long arg0, int arg1) { /* stub */
	}
}
