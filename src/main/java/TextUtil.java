class TextUtil {

	static Text concat(Text[] arg0, byte arg1) { /* stub */
		return null;
	}

	static Text fromString(boolean arg0, String arg1) { /* stub */
		return null;
	}
}
