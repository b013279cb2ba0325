/**
 * Holds one shared ModelList reference, null until it is assigned.
 */
class ModelRegistry {

	static ModelList list;
}
