class UpdateBuffer {

	static int[] pendingIndices;

	static Object pleaseWaitText;
}
