/**
 * Holds a second static reference to the out-stream that Utils.outStream held when this class was
 * initialised.
 */
class Outgoing {

	/** The outgoing packet stream (the one in Utils.outStream). */
	static Dispatcher outBuffer = Utils.outStream;
}
