/**
 * Holds the shared cache of decoded location definitions that ObjectDefLoader.forId fills.
 */
class ObjectDefCache {

	/** Location definitions by id (ObjectDefLoader.forId). */
	static Cache definitions = new Cache(64);
}
