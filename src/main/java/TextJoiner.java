class TextJoiner {

	static Text join(Text[] arg0, byte arg1) { /* stub */
		return null;
	}
}
