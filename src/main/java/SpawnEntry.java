/**
 * Holds one timed change of the object on a tile's layer, with the object it replaced so that it
 * can be put back, plus two shared static fields.
 */
class SpawnEntry {

	SpawnEntry() {
	}

	int level;

	int localX;

	int localY;

	int layer;

	int objectId;

	int rotation;

	int shape;

	int delay;

	int duration;

	/** The object that stood on the layer before the change (-1 for none), put back when it ends. */
	int previousId = -1;

	int previousRotation;

	int previousShape;

	/** The tag put before an administrator's name in chat (the second crown). */
	static Text adminCrownPrefix = TextFactory.create(true, "@cr2@");

	static int lookTileY;
}
