class GameStrings {

	static Text create(boolean arg0, String arg1) { /* stub */
		return null;
	}
}
