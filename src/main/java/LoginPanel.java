class LoginPanel {

	static Object join(Text[] arg0, byte arg1) { /* stub */
		return null;
	}
}
