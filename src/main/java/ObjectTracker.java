/**
 * A map object that plays an ambient sound, with the fine area it stands on; the loaded map's
 * ones are listed in sounds.
 */
class ObjectTracker {

	/** The ambient sound objects of the loaded map, emptied with each new region. */
	static NodeQueue<ObjectTracker> sounds = new NodeQueue<ObjectTracker>();

	int level;

	int minX;

	int minY;

	int maxX;

	int maxY;

	ObjectDef definition;

	/**
	 * Lists an object with an ambient sound placed on tile (x, y) of a level, its footprint turned
	 * by angle.
	 */
	static void register(int x, byte guard, int level, int angle, ObjectDef definition, int y) {
		int sizeX = definition.sizeX;
		int sizeY = definition.sizeY;
		if (angle == 1 || angle == 3) {
			sizeX = definition.sizeY;
			sizeY = definition.sizeX;
		}
		ObjectTracker sound = new ObjectTracker();
		sound.level = level;
		sound.minX = x * 128;
		sound.minY = y * 128;
		sound.maxX = (x + sizeX) * 128;
		sound.maxY = (y + sizeY) * 128;
		sound.definition = definition;
		sounds.append(sound, 0);
	}
}
