class NameSet {

	static void onNamePicked(int arg0, long arg1) { /* stub */
	}
}
