/**
 * Holds fonts, variables and map state, and loads a region's objects into the scene. loadObjects
 * gives forEachObject a callback that shifts each local tile by the region's offset and passes it
 * to placeObject. placeObject checks the bounds, picks the collision map one plane lower under a
 * bridge, and calls GameWorld.placeObject. ChunkObjectLoader reuses forEachObject and placeObject
 * with its own callback.
 */
class ChatState {

	static TextRenderer smallFont;

	static boolean recordMouse;

	/** The client cycles since the last mouse event. */
	static int getMouseIdleTicks(boolean guard) {
		return InputState.mouseIdleCycles;
	}

	static TextRenderer font;

	/** The option on a chat line's name that adds the speaker to the friend list. */
	static Text optionText = TextFactory.create(true, "Add friend");

	static int chatText;

	static int keyText;

	static int borderText;

	static int statusText;

	static int nameText;

	static int replyText;

	static int inputText;

	static int previousOpcode;

	/** The variables (varps) as the client uses them, by id; bit-field variables live in them (Varbits). */
	static int[] configCache = new int[2000];


	static int worldBaseX;

	/**
	 * Places the objects of one region's object file, whose south-west tile lies at (offsetX,
	 * offsetY) in the loaded map, into the scene and the collision maps. The file lists object ids
	 * as growing smart deltas, each with its positions (plane, x, y packed as deltas) and a byte of
	 * type (bits 2..7) and rotation (bits 0..1). Objects on a tile under a bridge block the plane
	 * below theirs.
	 */
	static void loadObjects(int offsetY, int offsetX, byte[] data, CollisionMap[] maps, byte guard, Scene scene) {
		forEachObject(data, (id, localX, localY, plane, type, rotation) ->
				placeObject(offsetX + localX, offsetY + localY, plane, id, type, rotation, maps, scene));
	}

	/** What the walk of an object file gives for each placement. */
	interface ObjectPlacement {
		void accept(int id, int localX, int localY, int plane, int type, int rotation);
	}

	/**
	 * Walks a region's object file in its order, giving each placement its id, its tile (0..63) in
	 * the region, its plane, type and rotation.
	 */
	static void forEachObject(byte[] data, ObjectPlacement placement) {
		PacketBuffer buffer = new PacketBuffer(data);
		// Starts at -1 so that the first delta gives the first id: a first delta of 5 makes id 4.
		int id = -1;
		while (true) {
			int idDelta = buffer.readSmart(-129);
			if (idDelta == 0)
				return;
			id += idDelta;
			// position restarts for each id. Each delta is stored one higher than the step, so a
			// delta of 1 repeats the same position and 0 is left free to end the list.
			int position = 0;
			while (true) {
				int positionDelta = buffer.readSmart(-129);
				if (positionDelta == 0)
					break;
				position += positionDelta - 1;
				int attributes = buffer.readUByte(20471);
				// position packs the plane in bits 12 and up, x in bits 6..11 and y in bits 0..5.
				// For example, 4161 = 4096 + 64 + 1 is plane 1, tile (1, 1).
				placement.accept(id, position >> 6 & 0x3f, position & 0x3f, position >> 12, attributes >> 2, attributes & 3);
			}
		}
	}

	/**
	 * Puts an object on map tile (x, y) of a plane when it lies inside the map's edge, blocking the
	 * collision map of the plane below when the tile lies under a bridge.
	 */
	static void placeObject(int x, int y, int plane, int id, int type, int rotation, CollisionMap[] maps, Scene scene) {
		// Tiles in row or column 0, and at 103 or beyond, are skipped.
		if (x > 0 && y > 0 && x < 103 && y < 103) {
			int level = plane;
			// The 2 bit of plane 1's tile setting marks a bridge tile, and then the collision goes
			// one plane down. On plane 0 this gives level -1 and a null map, but the object is
			// still placed.
			if ((TextureCache.tileSettings[1][x][y] & 2) == 2)
				level--;
			CollisionMap map = null;
			if (level >= 0)
				map = maps[level];
			// The object is placed on its own plane; only the collision map shifts.
			GameWorld.placeObject((byte) -97, type, map, y, x, rotation, plane, id, scene);
		}
	}

	static boolean muted;
}
