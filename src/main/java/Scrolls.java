/**
 * Holds one static Text reference, scrollFile, null until assigned.
 */
class Scrolls {

	static Text scrollFile;
}
