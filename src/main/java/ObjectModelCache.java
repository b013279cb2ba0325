class ObjectModelCache {

	static Cache models = new Cache(500);
}
