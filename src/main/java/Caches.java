/**
 * Holds the shared NPC model cache, limited to 50 entries and dropping the least recently used
 * first.
 */
class Caches {

	/** Lit NPC models by NPC id (GameObjectDef.getSceneModel). */
	static Cache models = new Cache(50);
}
