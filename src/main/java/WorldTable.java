/**
 * Holds the default world, which client.init sets to the port setting, and a drop text.
 */
class WorldTable {

	static int defaultWorld;

	static Text dropAction;
}
