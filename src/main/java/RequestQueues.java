class RequestQueues {

	static NodeQueue<EntityDef> urgent;
}
