/**
 * Holds region object file ids and their file name prefix.
 */
class LandscapeFiles {

	static int[] fileIds;

	/** The name prefix of a region's object file ("l" + x + "_" + y). */
	static Text prefix = MixingRandom.keyLabel;
}
