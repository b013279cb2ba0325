class IgnoreList {

	static int count;

	static int ignoreCount;

	static int promptTarget;

	static void removeIgnore(long arg0, byte arg1) { /* stub */
	}
}
