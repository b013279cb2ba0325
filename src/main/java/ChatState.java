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
		PacketBuffer buffer = new PacketBuffer(data);
		int id = -1;
		while (true) {
			int idDelta = buffer.readSmart(-129);
			if (idDelta == 0)
				return;
			id += idDelta;
			int position = 0;
			while (true) {
				int positionDelta = buffer.readSmart(-129);
				if (positionDelta == 0)
					break;
				position += positionDelta - 1;
				int localY = position & 0x3f;
				int localX = position >> 6 & 0x3f;
				int plane = position >> 12;
				int attributes = buffer.readUByte(20471);
				int type = attributes >> 2;
				int rotation = attributes & 3;
				int x = offsetX + localX;
				int y = offsetY + localY;
				if (x > 0 && y > 0 && x < 103 && y < 103) {
					int level = plane;
					if ((TextureCache.tileSettings[1][x][y] & 2) == 2)
						level--;
					CollisionMap map = null;
					if (level >= 0)
						map = maps[level];
					GameWorld.addLocation((byte) -97, type, map, y, x, rotation, plane, id, scene);
				}
			}
		}
	}

	static boolean muted;
}
