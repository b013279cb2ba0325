/**
 * Holds two shared counters and one sprite, and has no logic of its own.
 */
class Pathing {

	static int option1003Count;

	static int option22Count;

	static IndexedSprite lowerBaseSprite;

}
