class ObjectDefCache {

	static Cache definitions;
}
