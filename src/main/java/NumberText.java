class NumberText {

	static Text fromInt(int arg0, int arg1) { /* stub */
		return null;
	}
}
