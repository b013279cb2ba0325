class Outgoing {

	/** The outgoing packet stream (the one in Utils.cache). */
	static Dispatcher outBuffer = Utils.cache;
}
