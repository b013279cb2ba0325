class TaskQueue {

	static Text busyText;

	static int regionLabel;

	static Text waitLabel;

	static Text separatorLabel;

	static int jobLabel;

	static void reset(int arg0) { /* stub */
	}
}
