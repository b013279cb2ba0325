class ModelSource {

	static ActionHandler reservedBuffer;
}
