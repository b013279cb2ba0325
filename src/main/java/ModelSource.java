class ModelSource {

	static Object reservedBuffer;
}
