/**
 * Holds the table of torso shade colours and a shared walkStep value.
 */
class Palette {

	/**
	 * The torso's second colour (its shade), changed with the torso colour index: the same
	 * length as that row of CacheArchive.colors, entry 0 the models' own.
	 */
	static int[] secondaryColors = { 39468, 554, 21923, 8756, 49574, 92, 12, 4912 };

	static int walkStep;
}
