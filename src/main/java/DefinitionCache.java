class DefinitionCache {

	/** Animation sequence definitions by id (SceneRenderer.getDefinition). */
	static Cache cache = new Cache(64);
}
