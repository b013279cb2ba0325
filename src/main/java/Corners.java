/**
 * Holds one shared static Text, cornerFile, with no logic of its own.
 */
class Corners {

	static Text cornerFile;
}
