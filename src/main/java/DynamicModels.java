class DynamicModels {

	static Cache cache;
}
