/**
 * Holds the shared queue of map graphics (PendingObject) waiting to be shown or playing.
 */
class ObjectRegistry {

	static NodeQueue<PendingObject> pendingObjects = new NodeQueue<PendingObject>();
}
