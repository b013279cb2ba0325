/**
 * The packets about one tile of the chunk whose south-west tile is (RegionState.chunkX,
 * RegionCursor.chunkY) in the loaded map, sent alone or many in one batch. Each names its tile
 * with a position byte (x in bits 4..6, y in bits 0..2).
 */
class RegionPacketHandler {

	/** The scene layer of each object type: walls, wall decorations, objects, ground decoration. */
	private static final int[] LAYERS = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };

	/**
	 * Reads the packet of opcode SceneLoader.frameCounter from TerrainRenderer.inStream:
	 * 54 an object appears, 59 an object goes, 216 an object animates, 160 and 92 (from another
	 * player, left out for its owner) an item is dropped, 165 an item is taken, 102 a stack
	 * changes, 77 a graphic shows, 106 a sound plays, 27 a projectile flies, 203 a player takes
	 * an object's shape for a while.
	 */
	static void handle(int guard) {
		// The stream, opcode and plane are read once, and every case works on the current plane.
		PacketBuffer in = TerrainRenderer.inStream;
		int opcode = SceneLoader.frameCounter;
		int plane = UiConfig.currentPlane;
		// Opcodes 54 and 59 share one layout; 59 has no id and queues -1 in its place. Position
		// 0x35 gives tile (chunkX + 3, chunkY + 5).
		if (opcode == 54 || opcode == 59) {
			int attributes = in.readUByte(20471);
			int position = in.readUByte(20471);
			int id = opcode == 54 ? in.readUShort((byte) -100) : -1;
			int x = RegionState.chunkX + (position >> 4 & 7);
			int y = RegionCursor.chunkY + (position & 7);
			// type is the upper six bits and rotation the low two; a type past the last LAYERS
			// entry (22) is dropped.
			int type = attributes >> 2;
			int rotation = attributes & 3;
			if (x >= 0 && y >= 0 && x < 104 && y < 104 && type < LAYERS.length)
				SceneRenderer.addPendingSpawn(x, type, LAYERS[type], y, id, plane, rotation, 1387, -1, 0);
			return;
		}
		if (opcode == 216) {
			int position = in.readUByte(20471);
			int attributes = in.readUByte(20471);
			int animation = in.readUShort((byte) -100);
			int x = RegionState.chunkX + (position >> 4 & 7);
			int y = RegionCursor.chunkY + (position & 7);
			int type = attributes >> 2;
			int rotation = attributes & 3;
			// The bounds end at 102, not 103, because the corner heights at x + 1 and y + 1 are
			// read below.
			if (x < 0 || y < 0 || x >= 103 || y >= 103 || type >= LAYERS.length)
				return;
			int layer = LAYERS[type];
			Scene scene = SceneLoader.scene;
			int uid = scene.getUid(plane, x, y, layer);
			// getUid gives 0 when that layer of the tile holds no object, and then there is
			// nothing to animate.
			if (uid == 0)
				return;
			int[][] heights = GameScreen.tileData[plane];
			// Wall decorations (layer 1) are built as model type 4 with rotation 0.
			int modelType = layer == 1 ? 4 : type;
			int modelRotation = layer == 1 ? 0 : rotation;
			// The object id is taken from bits 14..28 of the uid, and the four heights are those
			// of the tile's corners.
			scene.setRenderable(plane, x, y, layer, new SpriteSequence(uid >> 14 & 0x7fff, modelType, modelRotation, heights[x][y],
					heights[x][y + 1], heights[x + 1][y + 1], heights[x + 1][y], animation, false));
			return;
		}
		if (opcode == 160 || opcode == 92) {
			int id = in.readUShort((byte) -100);
			int amount = in.readUShort((byte) -100);
			int position = in.readUByte(20471);
			int owner = opcode == 92 ? in.readUShort((byte) -100) : -1;
			int x = RegionState.chunkX + (position >> 4 & 7);
			int y = RegionCursor.chunkY + (position & 7);
			if (x < 0 || y < 0 || x >= 104 || y >= 104 || owner == PendingQueue.localPlayerIndex)
				return;
			// tileItems makes the list if the tile had none; the new item goes at the end of it,
			// and the tile is then rebuilt in the scene.
			tileItems(plane, x, y, true).append(new GroundItem(id, amount), 0);
			SceneUpdates.refreshTile(-116, y, x);
			return;
		}
		if (opcode == 165 || opcode == 102) {
			int position = in.readUByte(20471);
			int id = in.readUShort((byte) -100);
			// Opcode 165 carries only the position and id; 102 adds the old and new amounts.
			int oldAmount = opcode == 102 ? in.readUShort((byte) -100) : 0;
			int newAmount = opcode == 102 ? in.readUShort((byte) -100) : 0;
			int x = RegionState.chunkX + (position >> 4 & 7);
			int y = RegionCursor.chunkY + (position & 7);
			if (x < 0 || y < 0 || x >= 104 || y >= 104)
				return;
			NodeQueue<GroundItem> items = tileItems(plane, x, y, false);
			if (items == null)
				return;
			GroundItem match = null;
			for (GroundItem item = items.first(32); item != null; item = items.next(75)) {
				// Opcode 165 takes the first item of that id whatever its amount. Opcode 102 also
				// needs the old amount to match, so a change aimed at a stack already altered
				// finds nothing.
				if (item.id == id && (opcode == 165 || item.amount == oldAmount)) {
					match = item;
					break;
				}
			}
			if (match != null) {
				if (opcode == 165)
					items.remove(match);
				else
					match.amount = newAmount;
			}
			// An emptied list is removed so the tile holds null, as if nothing had been dropped
			// there. The tile is refreshed even when no item matched.
			if (items.first(32) == null)
				GroundItemStore.tiles[plane][x][y] = null;
			SceneUpdates.refreshTile(-116, y, x);
			return;
		}
		if (opcode == 77) {
			int position = in.readUByte(20471);
			int graphic = in.readUShort((byte) -100);
			int height = in.readUByte(20471);
			int delay = in.readUShort((byte) -100);
			showGraphic(position, plane, graphic, height, delay);
			return;
		}
		if (opcode == 106) {
			int position = in.readUByte(20471);
			int sound = in.readUShort((byte) -100);
			int settings = in.readUByte(20471);
			int delay = in.readUByte(20471);
			// settings holds the loops in the low three bits, where 0 means nothing is queued, and
			// the range in tiles in the top four bits. For example, 0x52 gives loops 2 and range
			// 5.
			int loops = settings & 7;
			int x = RegionState.chunkX + (position >> 4 & 7);
			int y = RegionCursor.chunkY + (position & 7);
			int range = settings >> 4;
			// The player's fine coordinates shifted right by 7 give its tile.
			int dx = Math.abs(x - (GameState.localPlayer.x >> 7));
			int dy = Math.abs(y - (GameState.localPlayer.y >> 7));
			// Heard only within range tiles of the local player
			if (Text.soundEffectVolume != 0 && loops != 0 && SoundSlot.queuedCount < 50 && Math.max(dx, dy) <= range) {
				// Five parallel arrays share the index queuedCount, and all are written before the
				// count goes up.
				WorldLoader.soundIds[SoundSlot.queuedCount] = sound;
				SoundQueue.loops[SoundSlot.queuedCount] = loops;
				InterfaceSlots.soundDelays[SoundSlot.queuedCount] = delay;
				SceneUpdates.soundData[SoundSlot.queuedCount] = null;
				FriendStatus.soundCycles[SoundSlot.queuedCount] = 0;
				SoundSlot.queuedCount++;
			}
			return;
		}
		if (opcode == 27) {
			int position = in.readUByte(20471);
			// Fields not used here are still read, so the reads after them, and the next packet,
			// start at the right byte.
			in.readByte(128);
			in.readByte(128);
			in.readUShort((byte) -100);
			int graphic = in.readUShort((byte) -100);
			int startHeight = in.readUByte(20471);
			in.readUByte(20471);
			int startDelay = in.readUShort((byte) -100);
			in.readUShort((byte) -100);
			in.readUByte(20471);
			in.readUByte(20471);
			// There is no flying projectile yet: its graphic shows where it leaves from.
			showGraphic(position, plane, graphic, startHeight * 4, startDelay);
			return;
		}
		if (opcode == 203) {
			int position = in.readUByte(20471);
			int attributes = in.readUByte(20471);
			int id = in.readUShort((byte) -100);
			int start = in.readUShort((byte) -100);
			int end = in.readUShort((byte) -100);
			// index picks either the local player or an entry of the players table; an index out
			// of range gives null and the packet is ignored.
			int index = in.readUShort((byte) -100);
			// Signed byte offsets from the object's tile, used for the tile box set below.
			int minX = in.readByte(128);
			int minY = in.readByte(128);
			int maxX = in.readByte(128);
			int maxY = in.readByte(128);
			int x = RegionState.chunkX + (position >> 4 & 7);
			int y = RegionCursor.chunkY + (position & 7);
			int type = attributes >> 2;
			int rotation = attributes & 3;
			PlayerAppearance player = index == PendingQueue.localPlayerIndex ? GameState.localPlayer
					: ErrorWrapper.players != null && index < ErrorWrapper.players.length ? ErrorWrapper.players[index] : null;
			// The bound is 102 again, because the heights at x + 1 and y + 1 are read.
			if (player == null || x < 0 || y < 0 || x >= 103 || y >= 103)
				return;
			int[][] heights = GameScreen.tileData[plane];
			ObjectDef definition = ObjectDefLoader.forId(-26274, id);
			Model model = definition.getModel(heights[x + 1][y + 1], heights[x][y + 1], 68, heights[x + 1][y], heights[x][y], rotation, type);
			if (model == null)
				return;
			// Rotations 1 and 3 turn the object a quarter turn, so its sizes swap: a 2 by 1 object
			// at rotation 1 covers 1 by 2 tiles.
			int sizeX = rotation == 1 || rotation == 3 ? definition.sizeY : definition.sizeX;
			int sizeY = rotation == 1 || rotation == 3 ? definition.sizeX : definition.sizeY;
			// start and end are relative, and become absolute cycles by adding frameTick.
			player.followStart = start + GameObjectDef.frameTick;
			player.followTimer = end + GameObjectDef.frameTick;
			player.followModel = model;
			// The centre of the footprint in fine units: tile 10 with size 2 gives 10 * 128 + 2 *
			// 64 = 1408.
			player.followX = x * 128 + sizeX * 64;
			player.followY = y * 128 + sizeY * 64;
			player.anchorZ = Scene.getTileHeight(player.followY, plane, false, player.followX);
			player.followMinX = x + minX;
			player.followMinY = y + minY;
			player.followMaxX = x + maxX;
			player.followMaxY = y + maxY;
		}
	}

	/** Shows a graphic height above the middle of the chunk tile at position, after delay cycles. */
	private static void showGraphic(int position, int plane, int graphic, int height, int delay) {
		// Works out the tile from the position byte as handle does; a tile outside 0..103 drops
		// the graphic.
		int x = RegionState.chunkX + (position >> 4 & 7);
		int y = RegionCursor.chunkY + (position & 7);
		if (x < 0 || y < 0 || x >= 104 || y >= 104)
			return;
		// 64 is half a tile, so the graphic sits at the tile's centre.
		int fineX = x * 128 + 64;
		int fineY = y * 128 + 64;
		// Both the delay and the current frameTick go along, so the delay counts from now.
		ObjectRegistry.pendingObjects.append(new PendingObject(graphic, plane, fineX, fineY,
				Scene.getTileHeight(fineY, plane, false, fineX) - height, delay, GameObjectDef.frameTick), 0);
	}

	/** The item list of a tile, made when asked for and missing. */
	@SuppressWarnings("unchecked")
	private static NodeQueue<GroundItem> tileItems(int plane, int x, int y, boolean make) {
		// With make false no list is created, so a reader sees null for a tile without items. The
		// cast is unchecked, so the tile must hold a NodeQueue<GroundItem> or null.
		Object list = GroundItemStore.tiles[plane][x][y];
		if (list == null && make)
			GroundItemStore.tiles[plane][x][y] = list = new NodeQueue<GroundItem>();
		return (NodeQueue<GroundItem>) list;
	}
}
