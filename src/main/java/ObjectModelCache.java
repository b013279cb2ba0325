/**
 * Holds a second static reference to the Cache object that SceneLoader.modelCache held when this
 * class was initialised.
 */
class ObjectModelCache {

	/** The lit location models (ObjectDef.getModel); the same cache as SceneLoader.modelCache. */
	static Cache models = SceneLoader.modelCache;
}
