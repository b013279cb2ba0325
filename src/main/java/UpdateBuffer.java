class UpdateBuffer {

	/** The players (or NPCs) whose update blocks follow in the update packet being read. */
	static int[] pendingIndices = new int[32768];

	static Text pleaseWaitText;
}
