/**
 * Holds the compass sprite in one shared static field.
 */
class Sprites {

	static Sprite compass;
}
