/**
 * Holds the static counter field named crossCycle.
 */
class Lighting {

	static int crossCycle;
}
