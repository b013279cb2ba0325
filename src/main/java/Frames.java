/**
 * Holds panelFile, one shared static Text that stays null until some code sets it.
 */
class Frames {

	static Text panelFile;
}
