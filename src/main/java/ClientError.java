/** The error wrapper (ErrorWrapper.wrap) under another of the names it is called by. */
class ClientError {

	/**
	 * Delegates to ErrorWrapper.wrap, so repeated wraps keep growing one tag trace.
	 */
	static RuntimeException wrap(RuntimeException e, String tag) {
		return ErrorWrapper.wrap(e, tag);
	}
}
