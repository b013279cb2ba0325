/**
 * Queues disk-store writes on the shared Engine.actionQueue, and holds some login and message
 * texts and a few shared fields.
 */
class BlockSender {

	static int hoverIndex;

	static int counter;

	/**
	 * Queues a write of data as group id of the archive's disk store for the disk worker.
	 */
	static void send(int id, byte[] data, int guard, ArchiveTable table) {
		// The action is built outside the lock and only the add runs under it. Unlike
		// BlockRequester.request there is no duplicate check, so every call queues a write.
		Action action = new Action();
		action.type = 0;
		action.id = id;
		action.data = data;
		action.target = table;
		synchronized (Engine.actionQueue) {
			Engine.actionQueue.add(action, 0);
		}
		TerrainRenderer.resetTimer((byte) 102);
	}

	static int blockLabel;

	static int yieldLabel;

	/** The login box's name label; ClientWiring sets the German one. */
	static Text userLabel = TextFactory.create(true, "Username: ");

	/** The German wording of GameWorld.lastMessage. */
	static Text contentLabel = TextFactory.create(true, "Nicht gefunden: ");

	static StringTable sender;
}
