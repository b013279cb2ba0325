class ActionChecker {

	static boolean matches(Text arg0, byte arg1) { /* stub */
		return false;
	}

	static int sourceText;
}
