class UpdateBuffer {

	static int[] pendingIndices;

	static Text pleaseWaitText;
}
