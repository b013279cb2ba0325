/*
 * Builds one cache from hand-written records in each config kind's opcode format, points the
 * client's static archive fields at it, then checks the decoded fields and the models built from
 * them. buildArchives saves every archive it replaces and the members flag, and restore writes
 * them back and clears all definition and model caches. Neither this class nor another class then
 * sees the other's cached entries. The records use group 10 for items, 6 locations, 9 NPCs, 13
 * spot animations, 1 underlays, 4 overlays, 12 animations, 14 bit-field variables, 16 variables
 * and 3 body parts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Definitions and models: each config kind written here in its opcode format (with a harmless
 * unknown opcode or an edge value), put in an archive of the config, model, frame and skeleton
 * files, and read back through the client's own lookups; the models built from them, recoloured,
 * scaled, turned, lit and moved by an animation frame.
 */
public class DefinitionsTest {

	/**
	 * The seven archives replaced in buildArchives, in the order restore writes them back.
	 */
	private static CacheArchive[] saved;

	/**
	 * Saved because buildArchives sets the flag false, which makes members items load with a
	 * placeholder name and no actions.
	 */
	private static boolean savedMembers;

	/**
	 * Tests load the tetrahedron from this archive to build their expected models by hand.
	 */
	private static CacheArchive models;

	private static Rec rec() {
		return new Rec();
	}

	private static String str(Text text) {
		// Null-safe, so an absent name compares as null.
		return text == null ? null : text.toString();
	}

	@BeforeClass
	public static void buildArchives() {
		StandInCache cache = new StandInCache();
		int c = StandInCache.CONFIG;
		// The tetrahedron every definition here uses.
		cache.put(StandInCache.MODELS, 0, null, 0, null, Rec.tetrahedron());
		// Skeleton 0: transform 0 the origin of label 1, transform 1 a move of label 1. Frame 1
		// moves it by (200, -12, 3): dx as a two-byte signed smart, dy and dz as one-byte ones.
		cache.put(StandInCache.SKELETONS, 0, null, 0, null, rec().b(2, 0, 1, 1, 1, 1, 1).bytes());
		// Frame 0: skeleton 0 and no transforms, so it moves nothing.
		cache.put(StandInCache.FRAMES, 0, null, 0, null, rec().s(0).b(0).bytes());
		// Frame 1: skeleton 0 and two transforms with flags 0 and 7, so only transform 1 carries
		// x, y and z. 0xc000 + 200 decodes to 200, and 52 and 67 decode to -12 and 3 once 64 is
		// taken off.
		cache.put(StandInCache.FRAMES, 0, null, 1, null, rec().s(0).b(2, 0, 7).s(0xc000 + 200).b(-12 + 64, 3 + 64).bytes());
		// Items: 0 a sword (opcode 3 is unknown and carries nothing; 7 gives 65535, read as -1),
		// 1 the note template, 2 the sword's note, 3 a members' cape.
		cache.put(c, 10, null, 0, null, rec().b(1).s(0).b(2).t("Sword").b(3).b(4).s(1200).b(5).s(300).b(6).s(100).b(7)
				.s(65535).b(11).b(12).i(1000).b(35).t("Wield").b(40, 1).s(100, 300).b(110).s(256).b(113, -10).b(114, 2).end());
		cache.put(c, 10, null, 1, null, rec().b(1).s(0).b(2).t("Note").b(4).s(700).end());
		cache.put(c, 10, null, 2, null, rec().b(97).s(0).b(98).s(1).end());
		cache.put(c, 10, null, 3, null, rec().b(2).t("Cape").b(16).b(35).t("Wear").end());
		// Locations: 0 a door switched by bit-field variable 0 (no varp: 65535), 1 the open door.
		// Animation 65535 is none; an action "hidden" is no action.
		cache.put(c, 6, null, 0, null, rec().b(5, 1).s(0).b(2).t("Door").b(14, 2, 15, 3, 17).b(24).s(65535).b(29, -10)
				.b(39, 2).b(30).t("Open").b(31).t("hidden").b(40, 1).s(200, 400).b(77).s(0, 65535).b(1).s(1, 65535).end());
		cache.put(c, 6, null, 1, null, rec().b(1, 1).s(0).b(0).b(2).t("Open door").b(19, 0).end());
		// NPCs: 0 a guard, 1 switched by variable 6 between the guard and nothing.
		cache.put(c, 9, null, 0, null, rec().b(1, 1).s(0).b(2).t("Guard").b(12, 2).b(13).s(0).b(14).s(1).b(17).s(1, 2, 3, 4)
				.b(30).t("Talk-to").b(40, 1).s(100, 500).b(95).s(21).b(97).s(64).b(100, -10, 101, 2).end());
		// Opcode 106 takes no bit-field and variable 6, then children 0 and none, so a value of 0
		// picks the guard.
		cache.put(c, 9, null, 1, null, rec().b(106).s(65535, 6).b(1).s(0, 65535).end());
		// Spot animation 0 (opcode 3 unknown), underlay 0 (opcode 2 unknown), overlay 0 (6 unknown).
		cache.put(c, 13, null, 0, null, rec().b(1).s(0).b(2).s(0).b(3).b(4).s(256).b(6).s(90).b(40).s(100).b(50).s(600).end());
		cache.put(c, 1, null, 0, null, rec().b(2).b(1).m(0x00ff00).end());
		// Red, texture 3, occlusion off, then secondary colour blue, whose hue two thirds round a
		// circle of 256 comes to 170.
		cache.put(c, 4, null, 0, null, rec().b(1).m(0xff0000).b(2, 3).b(5).b(6).b(7).m(0x0000ff).end());
		// Animation 0: frames 0 and 1 of group 0 (4 and 6 cycles), loop offset 1, priority 7, 3
		// loops, reply mode 1; 13 is unknown. Animation 1 adds an interleave list.
		cache.put(c, 12, null, 0, null, rec().b(1, 2).s(4, 6, 0, 1, 0, 0).b(2).s(1).b(5, 7).b(13).b(8, 3).b(11, 1).end());
		cache.put(c, 12, null, 1, null, rec().b(1, 1).s(5, 1, 0).b(3, 1, 1).end());
		// Bit-field variables: 0 bits 4..7 of variable 5, 1 all 32 bits of variable 7.
		cache.put(c, 14, null, 0, null, rec().b(1).s(5).b(4, 7).end());
		// All 32 bits keep the sign, so -5 reads back as -5.
		cache.put(c, 14, null, 1, null, rec().b(1).s(7).b(0, 31).end());
		// Variables: 0 of kind 3; 1 with only an unknown opcode.
		cache.put(c, 16, null, 0, null, rec().b(5).s(3).end());
		cache.put(c, 16, null, 1, null, rec().b(1).end());
		// Body part 0: category 7, model 0, hidden, colour 100 to 700, head model 0.
		cache.put(c, 3, null, 0, null, rec().b(1, 7).b(2, 1).s(0).b(3).b(40).s(100).b(50).s(700).b(60).s(0).end());
		cache.build();

		saved = new CacheArchive[] { Camera.configArchive, WindowPainter.pendingScreen, Archives.models,
				ArchiveStore.models, LabelSet.modelArchive, Archives.sprites, Resources.media };
		savedMembers = ArchiveState.pending;
		ArchiveState.pending = false;
		models = Rec.archive(cache, StandInCache.MODELS, 90);
		Camera.configArchive = Rec.archive(cache, c, 90);
		// Four fields read models, so all four point at the same archive.
		WindowPainter.pendingScreen = ArchiveStore.models = Archives.models = LabelSet.modelArchive = models;
		Archives.sprites = Rec.archive(cache, StandInCache.FRAMES, 90);
		Resources.media = Rec.archive(cache, StandInCache.SKELETONS, 90);
		// Cleared after the fields are repointed, so nothing cached from the old archives
		// survives.
		clearCaches();
	}

	/** Empties the definition and model caches, so that no lookup here or after sees the other's. */
	private static void clearCaches() {
		Cache[] caches = { Catalog.definitions, ObjectDefCache.definitions, GameObjectDef.arrayCache,
				SpotAnimations.definitions, Minimap.underlays, OverlayDefs.definitions, DefinitionCache.cache,
				Varbits.definitions, StringUtil.varDefinitions, TextureCache.definitions, Blitter.cacheMap, Caches.models,
				GameState.modelCache, SceneLoader.modelCache, ModelCaches.baseModels, DynamicModels.cache, SpriteStore.cache };
		for (Cache cached : caches)
			cached.clear(0);
	}

	@AfterClass
	public static void restore() {
		clearCaches();
		// Variables 5, 6 and 7, which the tests set, go back to 0 for later classes.
		ChatState.configCache[5] = ChatState.configCache[6] = ChatState.configCache[7] = 0;
		Camera.configArchive = saved[0];
		WindowPainter.pendingScreen = saved[1];
		Archives.models = saved[2];
		ArchiveStore.models = saved[3];
		LabelSet.modelArchive = saved[4];
		Archives.sprites = saved[5];
		Resources.media = saved[6];
		ArchiveState.pending = savedMembers;
	}

	@Test
	public void itemsWithTheirNotesAndMembersItems() {
		ItemDefinition sword = Catalog.item(0, 0);
		assertEquals("Sword", str(sword.name));
		assertEquals(1200, sword.viewDistance);
		assertEquals(300, sword.elevation);
		assertEquals(100, sword.animationFlags);
		assertEquals(-1, sword.offsetX);
		assertTrue(sword.stackable);
		assertEquals(1000, sword.value);
		assertEquals("Wield", str(sword.inventoryActions[0]));
		assertEquals(-10, sword.ambient);
		assertEquals(10, sword.contrast);
		// A second lookup returns the cached definition.
		assertSame(sword, Catalog.item(0, 0));
		// Its model: x doubled, colour 100 made 300, lit and kept.
		Model model = sword.getModel(true, 1, false);
		assertArrayEquals(new int[] { 0, 128, 0, 0 }, model.verticesX);
		assertArrayEquals(new int[] { 300, 200, 300, 200 }, model.faceColors);
		assertNotNull(model.faceShadeA);
		// The model is cached too, so the same object comes back.
		assertSame(model, sword.getModel(true, 1, false));

		// The note: the template's look, the sword's name and value, stackable.
		ItemDefinition note = Catalog.item(2, 0);
		assertEquals("Sword", str(note.name));
		assertEquals(1000, note.value);
		assertEquals(700, note.viewDistance);
		assertTrue(note.stackable);

		ItemDefinition cape = Catalog.item(3, 0);
		// With members off the cape's name is replaced and its actions are dropped.
		assertEquals("Members object", str(cape.name));
		assertNull(cape.inventoryActions);
		// A file that is not there gives the defaults.
		assertEquals("null", str(Catalog.item(40, 0).name));
	}

	@Test
	public void locationsSwitchedByABitFieldVariable() {
		ObjectDef door = ObjectDefLoader.forId(0, 0);
		assertEquals("Door", str(door.name));
		assertEquals(2, door.sizeX);
		assertEquals(3, door.sizeY);
		assertEquals(-1, door.animationId);
		assertEquals("Open", str(door.actions[0]));
		assertNull(door.actions[1]);
		assertEquals(1, door.interactType);
		assertEquals(0, door.supportsItems);
		assertEquals(0, ObjectDefLoader.forId(0, 1).interactType);

		// 0x0f sets only bits 0 to 3, so the field reads 0 and the door becomes child 1. 1 << 4
		// picks the second child, none, and 2 << 4 lies past both children.
		ChatState.configCache[5] = 0x0f;
		assertEquals(0, Varbits.getValue(0, false));
		assertEquals("Open door", str(door.transform(5234).name));
		ChatState.configCache[5] = 1 << 4;
		assertEquals(1, Varbits.getValue(0, false));
		assertNull(door.transform(5234));
		ChatState.configCache[5] = 2 << 4;
		assertNull(door.transform(5234));
		ChatState.configCache[7] = -5;
		assertEquals(-5, Varbits.getValue(1, false));

		// Turned a quarter, recoloured and lit with ambient 64 - 10 and contrast 768 + 25 * 2.
		Model built = door.getModel(0, 0, 68, 0, 0, 1, 10);
		assertSame(built, door.getModel(0, 0, 68, 0, 0, 1, 10));
		// The expected model repeats rotation, recolour and lighting by hand in the same order,
		// and its shading must match the built one.
		Model expected = new Model(Model.load(models, 0, 0), false, false, true);
		expected.rotate90();
		expected.recolor(200, 400);
		expected.light(54, 818, -50, -10, -50, true);
		assertArrayEquals(expected.verticesX, built.verticesX);
		assertArrayEquals(new int[] { 100, 400, 100, 400 }, built.faceColors);
		assertArrayEquals(expected.faceShadeA, built.faceShadeA);
		// The quarter turn sends vertex 1's x of 64 to z -64.
		assertEquals(-64, built.verticesZ[1]);
	}

	@Test
	public void npcsTheirChildrenAndAnimatedModel() {
		GameObjectDef guard = Locals.definition(0, -13673);
		assertEquals("Guard", str(guard.name));
		assertEquals(2, guard.size);
		assertEquals(0, guard.standAnimation);
		assertEquals(1, guard.walkAnimation);
		assertEquals(2, guard.turnAroundAnimation);
		assertEquals(4, guard.turnLeftAnimation);
		assertEquals(21, guard.combatLevel);
		assertEquals("Talk-to", str(guard.actions[0]));
		GameObjectDef switched = Locals.definition(1, -13673);
		ChatState.configCache[6] = 0;
		// Variable 6 at 0 picks child 0, which is the guard itself; 1 picks none.
		assertSame(guard, switched.getChild((byte) -90));
		ChatState.configCache[6] = 1;
		assertNull(switched.getChild((byte) -90));
		assertFalse(switched.isReady(-2743));

		// Frame 1 of animation 0 moves label 1 by (200, -12, 3); x and z are then halved.
		Model model = guard.getSceneModel(SceneRenderer.getSequence(0, (byte) -127), -50, 1, -1, null);
		// Vertex 3, in label 1, moves to x 200, y -12 and z 64 + 3 = 67, and halving gives x 100
		// and z 33; vertex 2's y is -64 - 12 = -76.
		assertArrayEquals(new int[] { 0, 32, 100, 100 }, model.verticesX);
		assertArrayEquals(new int[] { 0, 0, -76, -12 }, model.verticesY);
		assertArrayEquals(new int[] { 0, 0, 1, 33 }, model.verticesZ);
		assertArrayEquals(new int[] { 500, 200, 500, 200 }, model.faceColors);
		assertNotNull(model.faceShadeA);
		// The cached base keeps its pose; it was lit with ambient 64 - 10 and contrast 850 + 5 * 2.
		Model base = (Model) Caches.models.get(0L, 0);
		assertArrayEquals(new int[] { 0, 0, -64, 0 }, base.verticesY);
		Model lit = Model.load(models, 0, 0);
		lit.recolor(100, 500);
		lit.light(54, 860, -30, -50, -30, true);
		assertArrayEquals(lit.faceShadeA, base.faceShadeA);
	}

	@Test
	public void spotAnimationsUnderlaysOverlaysAndVariables() {
		ObjectDefinition spot = SpotAnimations.getSpotAnimation(0, 0);
		assertEquals(0, spot.animationId);
		// Frame 1, then x and z doubled, then a quarter turn (x takes z, z takes -x).
		Model model = spot.getModel(25187, 1);
		// Vertex 3: z 67 doubled to 134 becomes x, and x 200 doubled to 400 becomes z -400; vertex
		// 1's x of 64 doubles to 128 and becomes z -128.
		assertArrayEquals(new int[] { 0, 0, 6, 134 }, model.verticesX);
		assertArrayEquals(new int[] { 0, -128, -400, -400 }, model.verticesZ);
		assertArrayEquals(new int[] { 600, 200, 600, 200 }, model.faceColors);

		// Green: hue a third of the circle; the fields hold lightness and saturation swapped.
		GameScreen underlay = Minimap.getUnderlay((byte) 0, 0);
		// Pure green has hue one third of 256, which is 85.
		assertEquals(85, underlay.hueShift);
		assertEquals(127, underlay.saturation);
		assertEquals(255, underlay.lightness);
		assertEquals(255, underlay.chromaScale);

		OverlayDef overlay = OverlayDefs.get((byte) 0, 0);
		assertEquals(0, overlay.hue);
		assertEquals(255, overlay.saturation);
		assertEquals(127, overlay.lightness);
		assertEquals(3, overlay.textureId);
		assertFalse(overlay.occludes);
		assertEquals(170, overlay.secondaryHue);

		assertEquals(3, StringUtil.getVarDefinition((byte) 0, 0).kind);
		assertEquals(0, StringUtil.getVarDefinition((byte) 0, 1).kind);

		BodyPart part = Overlay.loadDefinition(0, false);
		assertEquals(7, part.category);
		assertTrue(part.hidden);
		assertTrue(part.isLoaded(0));
		// Colour 100 becomes 700 through opcodes 40 and 50.
		assertArrayEquals(new int[] { 700, 200, 700, 200 }, part.model(0).faceColors);

		// The small kind: opcode 5 a four-byte int (the same either way round), 9 unknown.
		SceneRenderer2 kind = new SceneRenderer2();
		byte[] data = rec().b(9).b(5).b(0x12, 0x34, 0x34, 0x12).end();
		PacketBuffer buffer = new PacketBuffer(data);
		kind.readOpcodes(buffer, -9821);
		assertEquals(0x12343412, kind.pendingValue);
		// The reader consumed exactly the record, so the unknown opcode 9 carried no bytes.
		assertEquals(data.length, buffer.offset);
	}

	@Test
	public void animationsAndTheirFrames() {
		SceneLoader walk = SceneRenderer.getSequence(0, (byte) -127);
		assertArrayEquals(new int[] { 4, 6 }, walk.frameLengths);
		assertArrayEquals(new int[] { 0, 1 }, walk.frameIds);
		assertEquals(1, walk.loopOffset);
		assertEquals(7, walk.heightScale);
		assertEquals(3, walk.brightness);
		assertEquals(1, walk.rotation);
		// Without an interleave list both walk rules default to 0; with one, to 2.
		assertEquals(0, walk.sizeClass);
		assertEquals(0, walk.animFrame);
		SceneLoader interleaved = SceneRenderer.getSequence(1, (byte) -127);
		assertEquals(2, interleaved.sizeClass);
		assertEquals(2, interleaved.animFrame);

		Model base = Model.load(models, 0, 0);
		base.recolor(200, 7);
		// Recolouring 200 to 7 touches faces 1 and 3 only.
		assertArrayEquals(new int[] { 100, 7, 100, 7 }, base.faceColors);
		base.prepare();
		Model moved = walk.createPoly((byte) -118, base, 1);
		// Without the NPC's scale, x moves to 200 and z to 67 unchanged.
		assertArrayEquals(new int[] { 0, 64, 200, 200 }, moved.verticesX);
		assertArrayEquals(new int[] { 0, 0, -76, -12 }, moved.verticesY);
		assertArrayEquals(new int[] { 0, 0, 3, 67 }, moved.verticesZ);
		// Frame 0 moves nothing; the base is untouched.
		assertArrayEquals(base.verticesY, walk.createPoly((byte) -118, base, 0).verticesY);
		assertArrayEquals(new int[] { 0, 0, -64, 0 }, base.verticesY);

		// Merged, mirrored, scaled and translated.
		Model merged = new Model(new Model[] { base, moved }, 2);
		assertEquals(8, merged.vertexCount);
		// The second model's face indices are shifted by the first's four vertices, so its index 2
		// becomes 6.
		assertEquals(6, merged.faceC[4]);
		merged.mirror();
		// Mirroring negates z: 67 becomes -67.
		assertEquals(-67, merged.verticesZ[7]);
		assertEquals(4, merged.faceC[4]);
		merged.scale(128, 256, 128);
		merged.translate(0, 10, 0);
		// Vertex 6 is the moved vertex 2: y -76 doubled is -152, plus 10 gives -142.
		assertEquals(-142, merged.verticesY[6]);
	}

	@Test
	public void texturesFromTheirArchive() {
		StandInCache cache = new StandInCache();
		cache.put(StandInCache.TEXTURES, 0, null, 0, null, rec().s(0x1234).b(1, 0, 0, 0).bytes());
		cache.put(StandInCache.TEXTURES, 0, null, 2, null, rec().s(0x2345).b(0, 0, 1, 2).bytes());
		cache.build();
		// A capacity of 1 means a second loaded texture drops the first.
		ModelList textures = new ModelList(Rec.archive(cache, StandInCache.TEXTURES, 90), null, 1, 0.8D, 16);
		assertEquals(0x1234, textures.getSize(0, (byte) -106));
		// File 1 is absent, so its size is 0.
		assertEquals(0, textures.getSize(1, (byte) -106));
		assertTrue(textures.isVisible(0, 19575));
		assertFalse(textures.isVisible(2, 19575));
		int[] texels = textures.getVertices(0, -97);
		assertEquals(256, texels.length);
		assertSame(texels, textures.getVertices(0, -97));
		// A budget of one: loading texture 2 drops texture 0.
		assertNotNull(textures.getVertices(2, -97));
		int[] again = textures.getVertices(0, -97);
		assertNotNull(again);
		// The reload builds a new texel array instead of returning the dropped one.
		assertTrue(again != texels);
	}
}
