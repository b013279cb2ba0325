/**
 * Holds one shared ModelList, models, which is null until something assigns it.
 */
class ResourceHub {

	static ModelList models;
}
