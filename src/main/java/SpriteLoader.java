/**
 * Builds an animation frame set. load gives null unless the frame group and every file and
 * skeleton it needs are present, so that a later call can try again; each skeleton is decoded once
 * a call and shared through a map.
 */
class SpriteLoader {

	static int spriteCount;

	/**
	 * The animation frame set in group id of the frame archive: one frame (TileDecoder) per file,
	 * each opening with the u16 id of its skeleton, which is file 0 of that group in the
	 * skeleton archive. Null while the group or a skeleton is not there yet.
	 */
	static Sprite load(CacheArchive frameArchive, boolean guard, CacheArchive skeletonArchive, int guard2, int id) {
		if (!frameArchive.isGroupLoaded(id, 0))
			return null;
		int[] fileIds = frameArchive.getFileIds((byte) -56, id);
		TileDecoder[] frames = new TileDecoder[frameArchive.getFileCount(24094, id)];
		java.util.HashMap<Integer, ModeSelector> skeletons = new java.util.HashMap<Integer, ModeSelector>();
		for (int i = 0; i < fileIds.length; i++) {
			byte[] data = frameArchive.getFileBytes(fileIds[i], 5, id);
			if (data == null)
				return null;
			// The first two bytes, big-endian, name the skeleton group.
			int skeletonId = (data[0] & 0xff) << 8 | data[1] & 0xff;
			ModeSelector skeleton = skeletons.get(skeletonId);
			if (skeleton == null) {
				byte[] skeletonData = skeletonArchive.getFileBytes(0, 5, skeletonId);
				if (skeletonData == null)
					return null;
				skeleton = new ModeSelector(skeletonData);
				skeletons.put(skeletonId, skeleton);
			}
			// Frames are stored at their file id, so a gap in the ids leaves a null slot.
			frames[fileIds[i]] = new TileDecoder(data, skeleton);
		}
		Sprite set = new Sprite();
		set.frames = frames;
		return set;
	}
}
