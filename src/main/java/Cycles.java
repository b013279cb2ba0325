/**
 * Holds one shared static int, crosshairCycle, with no logic of its own.
 */
class Cycles {

	static int crosshairCycle;
}
