/**
 * Holds the index list of the update packet being read, with room for 32768 entries, and the
 * friend lists' wait text.
 */
class UpdateBuffer {

	/** The players (or NPCs) whose update blocks follow in the update packet being read. */
	static int[] pendingIndices = new int[32768];

	/** The friend and ignore lists' second line until they are loaded: TaskQueue.waitLabel, German once ClientWiring has run. */
	static Text pleaseWaitText = TaskQueue.waitLabel;
}
