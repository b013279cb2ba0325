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
		ChatState.forEachObject(data, (id, localX, localY, plane, type, objectRotation) -> {
			// Keeps only placements on sourcePlane inside the 8 by 8 chunk whose corner is
			// (sourceX, sourceY); every other placement in the file is skipped.
			if (plane != sourcePlane || localX < sourceX || localX >= sourceX + 8 || localY < sourceY || localY >= sourceY + 8)
				return;
			ObjectDef definition = ObjectDefLoader.forId(-26274, id);
			// localX & 7 and localY & 7 give the tile's place in the chunk (0..7). The object's
			// sizeX and sizeY go in as well, because the turned position depends on its footprint.
			int x = destX + SceneRenderer.rotateChunkX(-50, localY & 7, objectRotation, rotation, definition.sizeX,
					definition.sizeY, localX & 7);
			int y = destY + PacketBuffer.computeOrientation(definition.sizeY, definition.sizeX, (byte) 113, objectRotation,
					localX & 7, rotation, localY & 7);
			// The chunk's quarter turns are added to the object's rotation and masked to 0..3, so
			// an object at rotation 3 in a chunk turned once ends at 0.
			ChatState.placeObject(x, y, destPlane, id, type, objectRotation + rotation & 3, maps, scene);
		});
	}
}
