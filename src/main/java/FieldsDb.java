class FieldsDb {

	static Text titleMarker;

	static void loadTitle(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}
}
