/**
 * Holds one shared Cache of location models, built with a size of 500.
 */
class ModelCaches {

	/** Location model files as loaded (mirrored ones under id + 65536). */
	static Cache baseModels = new Cache(500);
}
