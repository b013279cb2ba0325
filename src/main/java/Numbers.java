class Numbers {

	static Text format(int arg0, int arg1) { /* stub */
		return null;
	}
}
