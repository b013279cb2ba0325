/**
 * Finds the position of a value in an int array (an archive's name hashes: group or file id by
 * name). An open-addressing table with twice as many slots as values, at least a power of two;
 * where a value stands more than once, the lowest position is found.
 */
class IntLookup {

	/**
	 * Pairs of ints: slots[2k] holds a stored value and slots[2k+1] its position in the array,
	 * with -1 in the position marking an empty pair.
	 */
	private final int[] slots;

	IntLookup(int[] values) {
		// Size becomes the smallest power of two above 1.5 times the count: for 5 values the limit
		// is 5 + 2 = 7, so size goes 1, 2, 4, 8 and stops at 8.
		int size = 1;
		while (size <= values.length + (values.length >> 1))
			size <<= 1;
		slots = new int[size + size];
		// Every pair starts empty. Emptiness is tested on the position half, so a stored value of
		// -1 is still found.
		for (int i = 0; i < size + size; i++)
			slots[i] = -1;
		// Values go in by index order, so a repeated value's first position lies earlier on its
		// probe chain than the later ones.
		for (int index = 0; index < values.length; index++) {
			// The home slot is the value's low bits; the mask also clears the sign bit, so a
			// negative value still lands in range.
			int slot = values[index] & size - 1;
			// Linear probing steps to the next pair, wrapping at size, until a free one. Since
			// size is larger than the count, a free pair always exists.
			while (slots[slot + slot + 1] != -1)
				slot = slot + 1 & size - 1;
			slots[slot + slot] = values[index];
			slots[slot + slot + 1] = index;
		}
	}

	/** Between an item's name and its amount in a text grid (component type 7). */
	static Text separator = TextFactory.create(true, " x");

	static long lastTime;

	static int clientLabel;

	static int resourceLabel;

	static Text daLabel;

	/**
	 * Copies one 8 by 8 chunk of a region's terrain file into an instanced map: the chunk at
	 * (sourceX, sourceY) of sourcePlane in the file goes to tile (destX, destY) of destPlane, turned
	 * by rotation quarter turns.
	 */
	static void copyTerrain(int destX, int sourcePlane, boolean guard, int destY, int sourceY, int sourceX, int destPlane,
			int rotation, byte[] data, CollisionMap[] maps) {
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				// Clears collision flags over the 8 by 8 destination area first, only for tiles 1
				// to 102, leaving the map's outer border untouched.
				if (destX + x > 0 && destX + x < 103 && destY + y > 0 && destY + y < 103)
					maps[destPlane].clearFlagsMask(destX + x, false, destY + y);
			}
		}
		PacketBuffer buffer = new PacketBuffer(data);
		// The file holds every tile of all 4 planes, 64 by 64, read plane by plane, x before y, so
		// each tile must be read in turn to reach the chunk.
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					if (plane == sourcePlane && x >= sourceX && x < sourceX + 8 && y >= sourceY && y < sourceY + 8) {
						// x & 7 and y & 7 give the tile's place inside the chunk; the rotation
						// turns it before the destination corner is added.
						int tileX = destX + SceneRenderer.rotateChunkX(-50, y & 7, 0, rotation, 1, 1, x & 7);
						int tileY = destY + PacketBuffer.computeOrientation(1, 1, (byte) 113, 0, x & 7, rotation, y & 7);
						Blitter.readTile(buffer, destPlane, tileX, tileY, tileX, tileY, rotation);
					} else {
						// A tile outside the chunk is still read, with -1 coordinates, so that the
						// buffer stays in step for the next tile.
						Blitter.readTile(buffer, 0, -1, -1, 0, 0, 0);
					}
				}
			}
		}
	}

	/**
	 * Before a forced move begins, slides the actor to the move's start tile so that it arrives
	 * when moveStartCycle comes, facing the way the move will go.
	 */
	static void processForcedMove(Blitter actor, int guard) {
		int cyclesLeft = actor.moveStartCycle - GameObjectDef.frameTick;
		// 128 fine units to a tile, plus half the actor's size in tiles: a size 1 actor with
		// startX 10 aims at 1280 + 64 = 1344, the tile's centre.
		int targetX = actor.startX * 128 + actor.size * 64;
		int targetY = actor.startY * 128 + actor.size * 64;
		// The remaining distance is split evenly over the cycles left: 256 units to go with 4
		// cycles left moves 64 this cycle.
		actor.x += (targetX - actor.x) / cyclesLeft;
		actor.y += (targetY - actor.y) / cyclesLeft;
		actor.movementDelay = 0;
		// Directions 0 to 3 face north, east, south and west.
		if (actor.moveDirection == 0)
			actor.targetOrientation = 1024;
		if (actor.moveDirection == 1)
			actor.targetOrientation = 1536;
		if (actor.moveDirection == 2)
			actor.targetOrientation = 0;
		if (actor.moveDirection == 3)
			actor.targetOrientation = 512;
	}

	static int value;

	static boolean pendingAlert;


	/**
	 * The position of value, or -1 when the array does not hold it.
	 */
	int lookup(int value, int guard) {
		// Half the array length is the table size, so the mask is size - 1, the same one the
		// constructor used.
		int mask = (slots.length >> 1) - 1;
		int slot = value & mask;
		while (true) {
			int index = slots[slot + slot + 1];
			// An empty pair ends the probe chain; an empty pair is always reached, so the loop
			// ends.
			if (index == -1)
				return -1;
			if (slots[slot + slot] == value)
				return index;
			// Wraps from the last slot back to slot 0.
			slot = slot + 1 & mask;
		}
	}
}
