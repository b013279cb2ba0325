class Contacts {

	static void onNameSelected(long arg0, int arg1) { /* stub */
	}

	static int option1Count;

	static int chatMode;

	static Text missingText;
}
