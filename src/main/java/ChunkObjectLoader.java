/**
 * Places the objects of one 8 by 8 chunk of a region's object file into an instanced map.
 */
class ChunkObjectLoader {

	/**
	 * The objects of the chunk at (sourceX, sourceY) of sourcePlane in the file go to tile (destX,
	 * destY) of destPlane, their positions and rotations turned by rotation quarter turns (an
	 * object's footprint turns with it). The file layout is the one ChatState.loadObjects reads.
	 */
	static void load(byte[] data, int destPlane, int sourcePlane, int sourceX, int rotation, CollisionMap[] maps, Scene scene,
			int destY, int sourceY, int destX, int guard) {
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
				int objectRotation = attributes & 3;
				if (plane != sourcePlane || localX < sourceX || localX >= sourceX + 8 || localY < sourceY || localY >= sourceY + 8)
					continue;
				ObjectDef definition = ObjectDefLoader.forId(-26274, id);
				int x = destX + SceneRenderer.rotatedDirection(-50, localY & 7, objectRotation, rotation, definition.sizeX,
						definition.sizeY, localX & 7);
				int y = destY + PacketBuffer.computeOrientation(definition.sizeY, definition.sizeX, (byte) 113, objectRotation,
						localX & 7, rotation, localY & 7);
				if (x > 0 && y > 0 && x < 103 && y < 103) {
					int level = destPlane;
					if ((TextureCache.tileSettings[1][x][y] & 2) == 2)
						level--;
					CollisionMap map = null;
					if (level >= 0)
						map = maps[level];
					GameWorld.addLocation((byte) -97, type, map, y, x, objectRotation + rotation & 3, destPlane, id, scene);
				}
			}
		}
	}
}
