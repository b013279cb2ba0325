class ExceptionWrapper {

	static RuntimeException wrap(RuntimeException arg0, String arg1) { /* stub */
		return null;
	}
}
