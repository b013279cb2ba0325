/**
 * Holds one shared Buffers field for the tab's bottom area.
 */
class Interfaces {

	static Buffers tabBottomArea;
}
