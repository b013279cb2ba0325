/**
 * Prints crash reports to standard output, unwrapping an ErrorWrapper to its first failure.
 */
class ErrorReporter {

	/**
	 * Prints an error report to the console: the message, then the trace tags when e is a
	 * wrapper, then the stack of the first failure.
	 */
	static void report(int guard, String message, Exception e) {
		System.out.println("Error: " + (message != null ? message : ""));
		if (e == null)
			return;
		Throwable failure = e;
		if (e instanceof ErrorWrapper) {
			System.out.println("Trace: " + ((ErrorWrapper) e).tags);
			// A wrapper without a cause prints its own stack, which begins where the wrapper was
			// made.
			if (e.getCause() != null)
				failure = e.getCause();
		}
		failure.printStackTrace(System.out);
	}
}
