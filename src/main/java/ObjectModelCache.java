class ObjectModelCache {

	static Cache models;
}
