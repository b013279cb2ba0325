/**
 * Gives the minimap click Rasterizer3D's two tables under swapped names. The fields hold the same
 * arrays, not copies, so a change made through one name shows through the other.
 */
class TrigTable {

	/**
	 * The tables of the minimap click (SpriteSequence.handleMinimapClick), 2048 steps a turn
	 * (Rasterizer3D's). Their names came from an earlier reader and are the other way round: the
	 * click turns its offset back the way ItemDefinition.drawMinimapMarker turns a marker only when
	 * the first one read, "sine", holds the cosine, so that at angle 0 (north up) a click right of
	 * the centre goes east and one above it north.
	 */
	static int[] sine = Rasterizer3D.cosine;

	static int[] cosine = Rasterizer3D.sine;
}
