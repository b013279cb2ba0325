class ErrorReporter {

	static void report(int arg0, String arg1, Exception arg2) { /* stub */
	}

	static RuntimeException wrap(RuntimeException arg0, String arg1) { /* stub */
		return null;
	}
}
