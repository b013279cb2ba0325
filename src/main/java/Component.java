/**
 * Holds one shared static int, activeMode, with no logic of its own.
 */
class Component {

	static int activeMode;
}
