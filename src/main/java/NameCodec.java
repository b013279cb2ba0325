class NameCodec {

	static Text decodeName(long arg0, int arg1) { /* stub */
		return null;
	}

	static IntLookup archive;

	static int[] skillExperience;

	static int selectedIndex;

	static Text decode(Object arg0, int arg1) { /* stub */
		return null;
	}
}
