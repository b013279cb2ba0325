/*
 * Tests routing and menus against a hand-built 104 by 104 collision map and a scene placed at
 * world tile 3152, 3152. setUp saves the statics it replaces and gives the outgoing stream a
 * MixingRandom cipher from SEEDS. It also keeps a twin generator, keys, with the same seeds, so
 * opcode() can take each key off again; sent reads the same array the client writes into. route()
 * parses a walk packet and walk() expands it into single steps, so tests can check where a route
 * ends and what it crosses. tearDown puts the saved statics back and clears definitions, picks,
 * menu and click state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Walking and menus: PathFinder.findPath routes on the collision map (round a wall, to the side
 * of a sized object) and writes the walk packet with its waypoints; a click on the minimap walks
 * where it points; the options of a location under the pointer (Blitter.render) and a left click
 * on them (ItemDefinition.handleMenuClick, ActionHandler.handleMenuAction) write its packet.
 */
public class WalkingAndMenusTest {

	private static final int[] SEEDS = { 5, 6, 7, 8 };

	/** The map starts at world tile 3152, 3152. */
	private static final int BASE = 3152;

	private static final int CRATE = 4000;

	private CollisionMap map;

	private Object[] saved;

	private PacketBuffer sent;

	private MixingRandom keys;

	@Before
	public void setUp() {
		// The shell's key state (the run key goes into the walk packet)
		if (ResourceLoader.keyDown == null)
			GameShell.initKeyCodes();
		saved = new Object[] { Utils.outStream.cipher, SceneLoader2.collisionMaps, SceneLoader.scene, GameState.localPlayer,
				Locals.self, GameData.localPlayer };
		// Each generator gets its own copy of the seeds. Both start equal and each takes one value
		// per opcode, so keys stays in step with the cipher.
		Utils.outStream.cipher = new MixingRandom(SEEDS.clone());
		Utils.outStream.offset = 0;
		keys = new MixingRandom(SEEDS.clone());
		// sent reads the array Utils.outStream writes into, starting at offset 0.
		sent = new PacketBuffer(Utils.outStream.data);
		// An open map: the interior of plane 0 loaded, as a region's terrain leaves it
		map = new CollisionMap(104, 104);
		for (int x = 1; x < 103; x++)
			for (int y = 1; y < 103; y++)
				map.clearFlagsMask(x, false, y);
		// All four planes share the one map.
		SceneLoader2.collisionMaps = new CollisionMap[] { map, map, map, map };
		SceneLoader.scene = new Scene();
		UiConfig.currentPlane = 0;
		BodyPart.baseX = BASE;
		CacheArchive.baseY = CacheArchive.releaseCount = BASE;
		GameData.localPlayer = Locals.self = GameState.localPlayer = new PlayerAppearance();
	}

	@After
	public void tearDown() {
		Utils.outStream.cipher = (MixingRandom) saved[0];
		Utils.outStream.offset = 0;
		SceneLoader2.collisionMaps = (CollisionMap[]) saved[1];
		SceneLoader.scene = (Scene) saved[2];
		GameState.localPlayer = (PlayerAppearance) saved[3];
		Locals.self = (PlayerAppearance) saved[4];
		GameData.localPlayer = (PlayerAppearance) saved[5];
		ObjectDefCache.definitions.clear(0);
		Scene.pickedCount = 0;
		GameConfig.menuOptionCount = 0;
		TerrainRenderer.clickButton = 0;
	}

	private int opcode() {
		// - binds before &, so a byte of 10 with a key of 15 gives -5 & 0xff = 251.
		return sent.readUByte(20471) - keys.nextValue(0) & 0xff;
	}

	/**
	 * A walk packet read as the server reads it: the waypoint nearest the start absolute, the
	 * others as offsets from it (x as 128 - dx, y as dy + 128), in map tiles.
	 */
	private List<int[]> route(int expectedOpcode, int extra) {
		assertEquals(expectedOpcode, opcode());
		// The length byte counts two shorts, a run byte, the extra bytes and two bytes per offset.
		// A length of 9 with extra 0 leaves (9 - 5) / 2 = 2 offsets.
		int offsets = (sent.readUByte(20471) - extra - 5) / 2;
		int[] dx = new int[offsets], dy = new int[offsets];
		// The offsets come before the start point in the packet.
		for (int i = 0; i < offsets; i++) {
			dx[i] = sent.readNegSignedByte(0);
			dy[i] = sent.readSignedByte(-338467704);
		}
		int x = sent.readUShort((byte) -97) - BASE;
		// The run byte is written as 128 minus the flag, so 127 would mean running.
		assertFalse("not running", 128 - sent.readUByte(20471) == 1);
		int y = sent.readUShort((byte) -97) - BASE;
		// Skips the extra bytes so the next read starts at the following packet.
		sent.offset += extra;
		List<int[]> points = new ArrayList<int[]>();
		points.add(new int[] { x, y });
		for (int i = 0; i < offsets; i++)
			points.add(new int[] { x + dx[i], y + dy[i] });
		return points;
	}

	/** The tiles stepped on from the start along the route, a tile (or a diagonal) a step. */
	private static List<int[]> walk(int x, int y, List<int[]> route) {
		List<int[]> steps = new ArrayList<int[]>();
		steps.add(new int[] { x, y });
		for (int[] point : route) {
			while (x != point[0] || y != point[1]) {
				// Both coordinates move at once while both differ. So (47, 50) to (49, 44) steps
				// through (48, 49) and (49, 48), then goes straight down to 44.
				x += Integer.signum(point[0] - x);
				y += Integer.signum(point[1] - y);
				steps.add(new int[] { x, y });
			}
		}
		return steps;
	}

	private static int[] last(List<int[]> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void aRouteGoesRoundAWall() {
		// A wall along the west side of the tiles x 50, y 45 to 55, between the start and the goal
		for (int y = 45; y <= 55; y++)
			map.addDirectionalWalls(0, 0, 50, false, y, 1);
		assertTrue(PathFinder.findPath((byte) 115, 0, 0, 53, 0, 0, true, 0, 50, 0, 47, 50));
		List<int[]> route = route(105, 0);
		assertTrue("the route turns", route.size() > 1);
		List<int[]> steps = walk(47, 50, route);
		assertEquals(53, last(steps)[0]);
		assertEquals(50, last(steps)[1]);
		for (int i = 1; i < steps.size(); i++) {
			int[] from = steps.get(i - 1), to = steps.get(i);
			// Any step between x 49 and x 50 must pass south or north of the wall.
			if (Math.min(from[0], to[0]) == 49 && Math.max(from[0], to[0]) == 50)
				for (int y : new int[] { from[1], to[1] })
					assertTrue("crosses the wall at y " + y, y < 45 || y > 55);
		}
		// The shortest way: 6 steps to 49, 44 at the wall's southern end, 1 east past it, 6 to the goal
		assertEquals(13, steps.size() - 1);
		// The destination flag on the minimap
		assertEquals(53, MapFlag.x);
		// The flag's y is read from SceneRenderer.sceneIndex.
		assertEquals(50, SceneRenderer.sceneIndex);
		// Every byte written was read, so no part of the packet went unparsed.
		assertEquals(Utils.outStream.offset, sent.offset);
	}

	/** A 2 by 2 crate at 60, 60 that blocks its tiles, in the scene and the collision map. */
	private int placeCrate() {
		// In the record, opcodes 14 and 15 give the size 2 and 2, 2 gives the name and 30 the
		// first option. end adds the 0 that closes it.
		byte[] file = new Rec().b(14, 2, 15, 2, 2).t("Crate").b(30).t("Search").end();
		ObjectDef crate = new ObjectDef();
		crate.id = CRATE;
		crate.readValues(new PacketBuffer(file), (byte) 0);
		crate.postDecode((byte) 0);
		ObjectDefCache.definitions.put((long) CRATE, crate, 304);
		// 4000 << 14 = 65536000 and 60 << 7 = 7680, so uid is 0x40000000 + 65536000 + 7680 + 60 =
		// 1139285564.
		int uid = 0x40000000 + (CRATE << 14) + (60 << 7) + 60;
		SceneLoader.scene.setLevel(0);
		SceneLoader.scene.addInteractive(0, 60, 60, 0, 2, 2, new LabelSet(), 0, uid, 10);
		// The crate goes into the scene, where picks find it, and into the collision map, where
		// routes avoid its tiles 60 and 61.
		map.fillBlockedRegion(60, 60, 2, false, 0, 256, 2);
		return uid;
	}

	@Test
	public void aRouteToAnObjectEndsBesideIt() {
		int uid = placeCrate();
		GameState.localPlayer.setPosition(55, true, false, 61);
		assertTrue(WorldLoader.walkToObject(60, 60, (byte) 52, uid));
		List<int[]> steps = walk(55, 61, route(95, 0));
		// From (55, 61) the route stops at (59, 61), just west of the crate's tiles.
		assertEquals(59, last(steps)[0]);
		assertEquals(61, last(steps)[1]);
		// From the north-east the nearest side is the north one
		Utils.outStream.offset = sent.offset = 0;
		GameState.localPlayer.setPosition(66, true, false, 67);
		assertTrue(WorldLoader.walkToObject(60, 60, (byte) 52, uid));
		steps = walk(66, 67, route(95, 0));
		assertEquals(61, last(steps)[0]);
		assertEquals(62, last(steps)[1]);
	}

	@Test
	public void aClickOnTheMinimapWalksWhereItPoints() {
		GameState.localPlayer.setPosition(40, true, false, 40);
		SceneState.activeIndex = 0;
		TerrainRenderer.clickButton = 1;
		TerrainRenderer.idleTicks = BlockRequester.angle = CameraState.zoom = 0;
		// 20 pixels right of the minimap's centre (648, 84) and 8 above: 5 tiles east, 2 north
		ArchiveTable.clickX = 668;
		LocaleText.clickY = 76;
		SpriteSequence.handleMinimapClick(5);
		// The minimap walk packet carries 14 bytes after the start point, which route skips.
		List<int[]> steps = walk(40, 40, route(211, 14));
		assertEquals(45, last(steps)[0]);
		assertEquals(42, last(steps)[1]);
	}

	@Test
	public void aLeftClickOnALocationSendsItsFirstOption() {
		int uid = placeCrate();
		GameState.localPlayer.setPosition(55, true, false, 60);
		Scene.pickedUids[0] = uid;
		Scene.pickedCount = 1;
		// No interface open, no item or spell selected, no drag going on
		WindowPainter.modalId = -1;
		Flags.pendingUpdate = BodyParts.pendingRefresh = 0;
		SceneRenderer.pendingCount = 0;
		StringTable.mouseX = ArchiveTable.clickX = 200;
		ModelLoader.pointerY = LocaleText.clickY = 150;
		// Builds the menu for the pointer at (200, 150), with the crate as the only pick.
		Blitter.render(-1);
		// From the top: the crate's option, walk here, its examine; cancel at the bottom
		int count = GameConfig.menuOptionCount;
		assertEquals("Search", Menu.actions[count - 1].toString());
		assertEquals("@cya@Crate", Catalog.menuLabels[count - 1].toString());
		assertEquals(2, Menu.actionTypes[count - 2]);
		assertEquals(1002, Menu.actionTypes[count - 3]);
		assertEquals(1006, Menu.actionTypes[0]);

		TerrainRenderer.clickButton = 1;
		GameState.dragState = 0;
		GameScreen.debugEnabled = false;
		InputState.mouseButtonMode = 0;
		ItemDefinition.handleMenuClick(-1);
		// The walk beside the crate, then the option with the crate's id and tile
		List<int[]> steps = walk(55, 60, route(95, 0));
		assertEquals(59, last(steps)[0]);
		assertEquals(60, last(steps)[1]);
		assertEquals(29, opcode());
		// The id's low byte is written plus 128. 4000 is 15 * 256 + 160; 160 + 128 wraps to 32,
		// and (32 - 128) & 0xff gives 160 back.
		assertEquals(CRATE, (sent.readUByte(20471) - 128 & 0xff) + (sent.readUByte(20471) << 8));
		assertEquals(BASE + 60, sent.readUShort((byte) -97));
		// y goes in low byte first, the reverse of x above.
		assertEquals(BASE + 60, sent.readUByte(20471) + (sent.readUByte(20471) << 8));
		assertEquals(Utils.outStream.offset, sent.offset);
	}

	/** The shell's mouse pressed at (x, y) and taken into the tick (InputState.poll). */
	private static void press(int x, int y) {
		InputState.listenerX = InputState.clickX = x;
		InputState.listenerY = InputState.clickY = y;
		InputState.clickButton = 1;
		InputState.poll(0);
		// The listener button is let go after the poll, so the shell's mouse is up again once the
		// press is taken in.
		InputState.listenerButton = 0;
	}

	@Test
	public void aPressBeforeTheNextFrameTakesTheMenuOfThePlacePressed() {
		int uid = placeCrate();
		Scene.pickedUids[0] = uid;
		Scene.pickedCount = 1;
		WindowPainter.modalId = WindowPainter.openId = InterfaceSlots.sidebarId = -1;
		Flags.pendingUpdate = BodyParts.pendingRefresh = 0;
		SceneRenderer.pendingCount = 0;
		GameScreen.debugEnabled = false;
		// The frame built the menu with the pointer over the crate in the game view
		StringTable.mouseX = 200;
		ModelLoader.pointerY = 150;
		Blitter.render(-1);
		assertEquals("Search", Menu.actions[GameConfig.menuOptionCount - 1].toString());
		// A press on the chat settings bar below the chat box: nothing for the game view
		press(55, 482);
		// renderAtPress builds the menu again for the pressed position.
		Blitter.renderAtPress(-1);
		// (55, 482) lies below the chat box, so only cancel remains.
		assertEquals(1, GameConfig.menuOptionCount);
		assertEquals(1006, Menu.actionTypes[0]);
		// A press elsewhere in the view walks there; the crate was picked at the old place
		StringTable.mouseX = 200;
		ModelLoader.pointerY = 150;
		// pickedCount is set again as the earlier frame left it.
		Scene.pickedCount = 1;
		Blitter.render(-1);
		press(300, 250);
		Blitter.renderAtPress(-1);
		assertEquals(2, Menu.actionTypes[GameConfig.menuOptionCount - 1]);
		// The walk option keeps the pressed x, 300, as its primary argument.
		assertEquals(300, MenuArgs.primaryArgs[GameConfig.menuOptionCount - 1]);
		assertEquals(2, GameConfig.menuOptionCount);
	}
}
