/**
 * Holds one shared static ActionHandler, null until it is assigned.
 */
class ModelSource {

	/**
	 * The look on the character design screen (Design.start makes it when an interface of the
	 * design is decoded), which interface models of type 5 show.
	 */
	static ActionHandler reservedBuffer;
}
