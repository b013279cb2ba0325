/**
 * Holds two static ints, worldLabel and infoLabel, both starting at 0.
 */
class WorldText {

	static int worldLabel;

	static int infoLabel;
}
