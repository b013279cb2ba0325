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

	static Text adminCrownPrefix;

	static int lookTileY;
}
