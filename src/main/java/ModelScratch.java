/**
 * Holds one shared array of Model parts, null until it is assigned.
 */
class ModelScratch {

	static Model[] parts;
}
