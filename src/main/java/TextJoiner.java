class TextJoiner {

	static int join(Text[] arg0, byte arg1) { /* stub */
		return 0;
	}
}
