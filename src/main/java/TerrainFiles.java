/**
 * Holds one static int array, fileIds, which stays null until assigned.
 */
class TerrainFiles {

	static int[] fileIds;
}
