/*
 * Builds a small cache for the whole class and swaps it into the client's static archive fields.
 * The cache holds a model, four location definitions, a texture and one region's terrain and keyed
 * object files. Each test writes a region packet into TerrainRenderer.inStream, and
 * readRegionPacket puts the loader in state 25. The test then calls SceneLoader2.loadMapRegions
 * until the loader reaches 30. The results are read back from the scene's object uids and from
 * plane 0's collision flags. Both tests share the state set up in buildFiles, and restore puts
 * back every field it replaced.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The map: a region packet (WorldLoader.readRegionPacket) names the regions round a chunk and their
 * XTEA keys; SceneLoader2.loadMapRegions fetches the terrain and object files that the test made
 * (the object file under its key), decodes them and places the objects into the scene and the
 * collision maps. An instanced region takes one chunk of a region's files, turned.
 */
public class MapTest {

	/**
	 * The object file of region 50, 50 is stored under these four ints through setKeys, and both
	 * packets send the same four for that region.
	 */
	private static final int[] KEYS = { 0x1234567, -2, 99, 0x7fffffff };

	/** The centre chunk: the map spans regions 49..50 by 49..50, tile 0 at world 3152. */
	private static final int CHUNK = 400;

	/**
	 * Locations: 0 a solid 2 by 1 rock, 1 a solid wall, 2 a bush that blocks nothing, 3 a wall
	 * corner (shape 3) that also serves as a decoration standing off its wall (shape 5, its model of
	 * shape 4).
	 */
	private static final int ROCK = 0, WALL = 1, BUSH = 2, CORNER = 3;

	/**
	 * The archive and model-list fields as found before buildFiles, kept in the order restore
	 * reads them back by index.
	 */
	private static Object[] saved;

	@BeforeClass
	public static void buildFiles() {
		client.init(new String[] { "updatePort=1" });
		new GameShell();
		StandInCache cache = new StandInCache();
		cache.put(StandInCache.MODELS, 0, null, 0, null, Rec.tetrahedron());
		// Location definitions go into group 6 of the config index under the ids ROCK to CORNER,
		// the same ids the object file below names.
		cache.put(StandInCache.CONFIG, 6, null, ROCK, null, new Rec().b(5, 1).s(0).b(14, 2, 0).bytes());
		cache.put(StandInCache.CONFIG, 6, null, WALL, null, new Rec().b(1, 1).s(0).b(0, 0).bytes());
		cache.put(StandInCache.CONFIG, 6, null, BUSH, null, new Rec().b(5, 1).s(0).b(17, 0).bytes());
		cache.put(StandInCache.CONFIG, 6, null, CORNER, null, new Rec().b(1, 2).s(0).b(3).s(0).b(4, 0).bytes());
		cache.put(StandInCache.TEXTURES, 0, null, 0, null, new Rec().s(0x1234).b(1, 0, 0, 0).bytes());
		// Region 50, 50 (world 3200, 3200; map tiles 48 and up): flat terrain, and objects as
		// (id, type, rotation, local x, local y), in the file's order.
		cache.put(StandInCache.MAPS, 0, "m50_50", 0, null, new byte[4 * 64 * 64]);
		int[][] objects = { { ROCK, 10, 0, 2, 3 }, { ROCK, 10, 1, 6, 3 }, { WALL, 0, 0, 10, 4 }, { BUSH, 10, 0, 5, 5 }, { CORNER, 5, 0, 10, 4 },
				{ CORNER, 3, 0, 12, 4 } };
		// The file groups placements by location id, ascending. Each id is a smart delta from the
		// previous id, the first being 0 - (-1) = 1. Its placements follow as smart deltas of the
		// packed position plus one, each followed by the byte type << 2 | rotation. The plus one
		// keeps a real delta from ever being 0, the value that ends an id's list. Example: the
		// rocks at (2, 3) and (6, 3) pack to 131 and 387, so they are written as 132 and 257,
		// followed by the bytes 40 and 41.
		Rec file = new Rec();
		int lastId = -1;
		for (int id = 0; id <= CORNER; id++) {
			file.smart(id - lastId);
			lastId = id;
			// Positions restart from 0 for every id, so each id's placements must be listed in
			// rising position order, as they are here, to keep every delta positive.
			int position = 0;
			for (int[] o : objects) {
				if (o[0] != id)
					continue;
				// x fills the bits above the low six and y the low six, so 63, 63 packs to 4095,
				// the last tile of a 64-tile region.
				int at = o[3] << 6 | o[4];
				file.smart(at - position + 1).b(o[1] << 2 | o[2]);
				position = at;
			}
			file.smart(0);
		}
		// The trailing 0 byte comes where the next id delta would be read, so it closes the file
		// after the last id's list.
		cache.put(StandInCache.MAPS, 1, "l50_50", 0, null, file.b(0).bytes());
		// Only the object file is keyed; the terrain file is stored without a key set.
		cache.setKeys(StandInCache.MAPS, 1, KEYS);
		cache.build();

		// Captured before any field is overwritten, so restore can hand back exactly what was
		// there.
		saved = new Object[] { Camera.configArchive, WindowPainter.pendingScreen, Archives.models, ArchiveStore.models,
				LabelSet.modelArchive, Reporter.mapIndex, ErrorWrapper.loader, ArchiveTable.resourceLoader, ModelRegistry.list,
				ClientWiring.primaryNode };
		// Cleared so that definitions and models cached before this class do not stand in for the
		// ones built here.
		clearCaches();
		CacheArchive models = Rec.archive(cache, StandInCache.MODELS, 190);
		Camera.configArchive = Rec.archive(cache, StandInCache.CONFIG, 190);
		// One model archive is assigned to every field that holds models, so each of them finds
		// the tetrahedron under model 0.
		WindowPainter.pendingScreen = Archives.models = ArchiveStore.models = LabelSet.modelArchive = models;
		Reporter.mapIndex = ErrorWrapper.loader = Rec.archive(cache, StandInCache.MAPS, 190);
		// No sprites: the game frame is made of placeholders.
		ArchiveTable.resourceLoader = Rec.archive(cache, StandInCache.SPRITES, 190);
		ClientWiring.primaryNode = Rec.archive(cache, StandInCache.TEXTURES, 190);
		ModelRegistry.list = new ModelList(ClientWiring.primaryNode, null, 1, 0.8D, 16);
		Utils.outStream.initCipher(false, new int[4]);
	}

	/**
	 * Called on setup and on teardown, so that no cached definition or model outlives the archives
	 * it came from.
	 */
	private static void clearCaches() {
		Cache[] caches = { ObjectDefCache.definitions, ObjectModelCache.models, ModelCaches.baseModels, SceneLoader.modelCache };
		for (Cache cached : caches)
			cached.clear(0);
	}

	@AfterClass
	public static void restore() {
		clearCaches();
		Camera.configArchive = (CacheArchive) saved[0];
		WindowPainter.pendingScreen = (CacheArchive) saved[1];
		Archives.models = (CacheArchive) saved[2];
		ArchiveStore.models = (CacheArchive) saved[3];
		LabelSet.modelArchive = (CacheArchive) saved[4];
		Reporter.mapIndex = (CacheArchive) saved[5];
		ErrorWrapper.loader = (CacheArchive) saved[6];
		ArchiveTable.resourceLoader = (CacheArchive) saved[7];
		ModelRegistry.list = (ModelList) saved[8];
		ClientWiring.primaryNode = (StringTable) saved[9];
	}

	/** The packet in the in-stream, read as the region packet, then the map loaded. */
	private static void load(byte[] packet, boolean instanced) {
		// The packet is copied to the start of the shared in-stream, and the read is set to begin
		// at offset 0 with the packet's length as its size.
		System.arraycopy(packet, 0, TerrainRenderer.inStream.data, 0, packet.length);
		TerrainRenderer.inStream.offset = 0;
		PacketState.packetSize = packet.length;
		WorldLoader.readRegionPacket((byte) -5, instanced);
		assertEquals(25, SceneLoader2.loadState);
		// Loading may take more than one call. The loop stops after 20, so a loader that never
		// finishes fails the assertion below instead of hanging.
		for (int i = 0; i < 20 && SceneLoader2.loadState == 25; i++)
			SceneLoader2.loadMapRegions(-1829);
		assertEquals(30, SceneLoader2.loadState);
		// The map base lies six chunks below the centre chunk: (400 - 6) * 8 = 3152 on both axes.
		// Map tile 48 is therefore world 3200, where region 50 starts.
		assertEquals((CHUNK - 6) * 8, BodyPart.baseX);
		assertEquals((CHUNK - 6) * 8, CacheArchive.baseY);
	}

	private static int flags(int x, int y) {
		return SceneLoader2.collisionMaps[0].flags[x][y];
	}

	/** The location id of the interactive object on a tile, -1 for none; its uid names the tile. */
	private static int objectAt(int x, int y) {
		// A uid of 0 means the tile holds no interactive object.
		int uid = SceneLoader.scene.getObjectUid(0, x, y);
		if (uid == 0)
			return -1;
		// The uid keeps x in bits 0 to 6, y in bits 7 to 13 and the location id from bit 14. For
		// example, the rock at (50, 51) has the uid 50 | 51 << 7 = 6578.
		assertEquals(x, uid & 0x7f);
		assertEquals(y, uid >> 7 & 0x7f);
		return uid >> 14 & 0x7fff;
	}

	@Test
	public void aRegionFillsTheCollisionMapsAndTheScene() {
		Rec packet = new Rec();
		// The key sets of regions (49, 49), (49, 50), (50, 49), (50, 50), in that order.
		for (int region = 0; region < 4; region++)
			for (int k = 0; k < 4; k++)
				packet.i(region == 3 ? KEYS[k] : 0);
		// Local x; local y, chunk y (low byte first); plane, chunk x (low byte + 128 first).
		packet.b(52).b(52, 0).b(CHUNK & 0xff, CHUNK >> 8).b(128, 0).b((CHUNK & 0xff) + 128, CHUNK >> 8);
		// Local tile (x, y) of region 50 shows up at map (48 + x, 48 + y).
		load(packet.bytes(), false);

		// The rock covers two tiles east-west; turned a quarter, two north-south.
		assertEquals(ROCK, objectAt(50, 51));
		// The rock at local (2, 3) lands on map (50, 51) and also covers (51, 51). The one at
		// rotation 1 from local (6, 3) lands on (54, 51) and covers (54, 52) instead, and bit
		// 0x100 is set on all four tiles.
		for (int[] tile : new int[][] { { 50, 51 }, { 51, 51 }, { 54, 51 }, { 54, 52 } })
			assertEquals(0x100, flags(tile[0], tile[1]) & 0x100);
		// The tiles just past each rock's far side stay clear, which pins each footprint to
		// exactly two tiles.
		for (int[] tile : new int[][] { { 52, 51 }, { 50, 52 }, { 55, 51 }, { 54, 50 } })
			assertEquals(0, flags(tile[0], tile[1]) & 0x100);
		// The wall on the west side of its tile: it blocks the way west there and east from the
		// tile beyond.
		int wall = SceneLoader.scene.getWallUid(0, 58, 52);
		assertEquals(WALL, wall >> 14 & 0x7fff);
		assertEquals(0x80, flags(58, 52) & 0x80);
		assertEquals(0x8, flags(57, 52) & 0x8);
		// A wall only sets edge flags; it does not make its own tile solid.
		assertEquals(0, flags(58, 52) & 0x100);
		// The decoration on that wall and the corner two tiles east stand in the scene.
		assertEquals(CORNER, SceneLoader.scene.getWallDecorationUid(0, 58, 52) >> 14 & 0x7fff);
		// The corner placed at local (12, 4) is at map (60, 52).
		assertEquals(CORNER, SceneLoader.scene.getWallUid(0, 60, 52) >> 14 & 0x7fff);
		// The bush stands in the scene and blocks nothing.
		assertEquals(BUSH, objectAt(53, 53));
		assertEquals(0, flags(53, 53) & 0x100);
		// The map's edge is closed, the ground of the region open, the regions without files
		// closed.
		assertNotEquals(0, flags(103, 60));
		assertEquals(0, flags(60, 60));
		assertNotEquals(0, flags(40, 60));
	}

	@Test
	public void anInstancedRegionTurnsItsChunk() {
		// Chunk (400, 400) of plane 0, a quarter turn, at chunk (6, 6) of plane 0; no others.
		Rec packet = new Rec();
		// This packet prefixes the grid and keys below with the centre chunk on both axes and
		// local 52 on both.
		packet.b((CHUNK & 0xff) + 128, CHUNK >> 8).s(52).b(CHUNK >> 8, (CHUNK & 0xff) + 128).b(52 + 128, 0).b(0, 128);
		// One flag bit for each of the 4 * 13 * 13 chunk slots. Only a slot whose flag is set is
		// followed by 26 bits naming its source.
		for (int plane = 0; plane < 4; plane++)
			for (int x = 0; x < 13; x++)
				for (int y = 0; y < 13; y++) {
					boolean used = plane == 0 && x == 6 && y == 6;
					packet.bits(1, used ? 1 : 0);
					if (used)
						packet.bits(26, CHUNK << 14 | CHUNK << 3 | 1 << 1);
				}
		// One key set for the one region the used chunk draws on.
		for (int k : KEYS)
			packet.i(k);
		load(packet.bytes(), true);

		// The chunk's tile (x, y) goes to (y, 7 - x): the rock at (2, 3) covers (3, 4) and (3, 5),
		// the turned one at (6, 3) (3, 1) and (4, 1); the bush goes from (5, 5) to (5, 2).
		assertEquals(ROCK, objectAt(48 + 3, 48 + 4));
		for (int[] tile : new int[][] { { 3, 4 }, { 3, 5 }, { 3, 1 }, { 4, 1 } })
			assertEquals(0x100, flags(48 + tile[0], 48 + tile[1]) & 0x100);
		for (int[] tile : new int[][] { { 2, 3 }, { 3, 3 }, { 4, 4 }, { 6, 3 }, { 3, 2 } })
			assertEquals(0, flags(48 + tile[0], 48 + tile[1]) & 0x100);
		assertEquals(ROCK, objectAt(48 + 3, 48 + 1));
		assertEquals(BUSH, objectAt(48 + 5, 48 + 2));
		// The bush's unturned spot is now empty.
		assertEquals(-1, objectAt(48 + 5, 48 + 5));
		// The wall lies outside the chunk and stays out; chunks left empty are closed.
		assertEquals(0, SceneLoader.scene.getWallUid(0, 58, 52));
		assertNotEquals(0, flags(20, 20));
		// Map (54, 54) is chunk tile (6, 6), turned from the empty source tile (1, 6), so it is
		// open ground.
		assertEquals(0, flags(48 + 6, 48 + 6));
	}
}
