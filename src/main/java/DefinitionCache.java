/**
 * Holds one shared Cache, constructed with the argument 64 when the class loads.
 */
class DefinitionCache {

	/** Animation sequence definitions by id (SceneRenderer.getSequence). */
	static Cache cache = new Cache(64);
}
