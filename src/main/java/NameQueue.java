class NameQueue {

	static void onNameChosen(long arg0, int arg1) { /* stub */
	}
}
