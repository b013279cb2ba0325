class DefinitionCache {

	static Cache cache;
}
