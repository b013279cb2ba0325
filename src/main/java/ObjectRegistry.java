class ObjectRegistry {

	static NodeQueue<PendingObject> pendingObjects;
}
