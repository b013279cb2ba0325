/**
 * Holds one shared Cache, constructed with the argument 30 when the class loads.
 */
class DynamicModels {

	/** Location models that animate, by id, type and orientation (ObjectDef.getAnimatedModel). */
	static Cache cache = new Cache(30);
}
