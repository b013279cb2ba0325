/*
 * Drives server packets through the client. Each test writes a packet body into a PacketBuffer and
 * hands the bytes to a GamePeer, which sends them under an opcode; the test then checks the static
 * fields where the rest of the client reads the result. The client and shell are set up once for
 * the class. Each test gets a fresh GamePeer, game state 30 and an interface 3 of two blank
 * components, and the peer is closed after the test. Handled packets leave the connection up. The
 * logout packet, an unknown opcode and a handler that throws all end with no connection and load
 * state 10; the last two first print a line that report captures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server packets through SceneRenderer.processPacket: each is written here as the server writes
 * it into a loopback socket that the client reads as its game connection (GamePeer), and its
 * state is looked for where the rest of the client reads it.
 */
public class ServerPacketsTest {

	private static final int[] SEEDS = { 11, 22, 33, 44 };

	/** Interface 3: component 1 is the one the packets change. */
	private static final int GROUP = 3, COMPONENT = GROUP << 16 | 1;

	private GamePeer server;

	/**
	 * Runs once, so every test shares the static state set here and must reset what it reads
	 * itself.
	 */
	@BeforeClass
	public static void start() {
		client.init(new String[] { "updatePort=1" });
		new GameShell();
		// Empty archives stand for those the cache would give: no title art, no variable
		// definitions.
		StringTable empty = Rec.emptyArchive();
		TitleAssets.archive = empty;
		ArchiveTable.resourceLoader = empty;
		Camera.configArchive = empty;
		InterfaceLoader.archive = empty;
	}

	@Before
	public void connect() throws Exception {
		server = new GamePeer(SEEDS);
		Overlay.setGameState(30, -9411);
		TextureCache.interfaces = new UiConfig[8][];
		// Only slot 3 is filled, with components 0 and 1, so the 5 << 16 of the failing test finds
		// no interface.
		TextureCache.interfaces[GROUP] = new UiConfig[] { new UiConfig(), new UiConfig() };
	}

	@After
	public void close() throws Exception {
		server.close();
	}

	private static PacketBuffer body(int size) {
		return new PacketBuffer(new byte[size]);
	}

	private static byte[] bytes(PacketBuffer body) {
		// Only the bytes up to offset go out, not the unused tail of the buffer.
		return java.util.Arrays.copyOf(body.data, body.offset);
	}

	@Test
	public void interfaceTextIsSetAndTheInterfaceOpens() throws Exception {
		PacketBuffer text = body(32);
		text.writeIntChecked(0, COMPONENT);
		text.writeJagString(255, TextFactory.create(true, "Hello"));
		assertTrue(server.send(240, bytes(text)));
		assertEquals("Hello", ErrorWrapper.getComponent(65535, COMPONENT).text.toString());

		// 68 opens it over the game view, where GameWorld.drawOverlay draws it.
		PacketBuffer open = body(2);
		open.writeShortPair(true, GROUP);
		assertTrue(server.send(68, bytes(open)));
		assertEquals(GROUP, WindowPainter.modalId);
		assertEquals(-1, SceneLoader.frameCounter);
	}

	@Test
	public void variablesReachTheInterfaceScripts() throws Exception {
		// 194: a variable's value as a byte; 159: as an int.
		PacketBuffer small = body(3);
		small.writeShortPair(true, 7);
		// Written as the value plus 128, so -3 travels as 125.
		small.writeByte((byte) 88, -3 + 128);
		assertTrue(server.send(194, bytes(small)));
		PacketBuffer large = body(6);
		// In 159 the value comes before the variable id, the reverse of 194.
		large.writeIntChecked(0, 100000);
		large.writeShort(8, 0);
		assertTrue(server.send(159, bytes(large)));
		assertEquals(-3, GameState.configValues[7]);
		assertEquals(100000, ChatState.configCache[8]);

		// A script that adds variables 7 and 8 (value kind 5).
		UiConfig script = new UiConfig();
		script.scripts = new int[][] { { 5, 7, 5, 8, 0 } };
		// -3 + 100000 = 99997, so the script reads both values the packets set.
		assertEquals(99997, Session.computeScriptValue(script, 13, 0));

		// 129 puts the server's values back over those the client changed.
		ChatState.configCache[7] = 1;
		// configCache[7] goes from the 1 set above back to the -3 held in configValues.
		assertTrue(server.send(129, new byte[0]));
		assertEquals(-3, ChatState.configCache[7]);
	}

	@Test
	public void gameMessagesGoToTheChatBox() throws Exception {
		PacketBuffer message = body(32);
		message.writeJagString(255, TextFactory.create(true, "Welcome"));
		assertTrue(server.send(114, bytes(message)));
		assertEquals("Welcome", ChatLog.messages[0].toString());
		assertEquals(0, MessageMeta.types[0]);
	}

	@Test
	public void anObjectAppearsInTheBuiltScene() throws Exception {
		// The map as TerrainRenderer.buildTerrain leaves it: built, the planes' shadow maps let go.
		Blitter.prepareTerrain();
		ActionTable.shadowMaps = new byte[4][][];
		GameScreen.tileData = new int[4][105][105];
		TextureCache.tileSettings = new int[4][104][104];
		UiConfig.currentPlane = 0;
		CollisionMap map = SceneLoader2.collisionMaps[0] = new CollisionMap(104, 104);
		// 153 names chunk (40, 48), 54 puts a wall (shape 0) on its tile (42, 51).
		PacketBuffer base = body(2);
		// 48 goes in negated and 40 as 128 - 40 = 88.
		base.writeByte((byte) 88, -48);
		base.writeByte((byte) 88, 128 - 40);
		assertTrue(server.send(153, bytes(base)));
		PacketBuffer object = body(4);
		object.writeByte((byte) 88, 0);
		// 2 << 4 | 3 = 35 packs the offsets 2 and 3 within the chunk, which gives tile (40 + 2, 48
		// + 3) = (42, 51).
		object.writeByte((byte) 88, 2 << 4 | 3);
		object.writeShort(5, 0);
		assertTrue(server.send(54, bytes(object)));
		SceneLoader.processAll(0);
		// The wall (which has no model here for the scene) goes into the collision map.
		assertTrue(map.flags[42][51] != new CollisionMap(104, 104).flags[42][51]);
		// The pool is static, so it is cleared for the tests that follow.
		ErrorWrapper.pool.clear();
	}

	@Test
	public void aTileHintDrawsTheArrowOverTheTile() throws Exception {
		// The map's corner at tile (3200, 3200), flat; the camera looks straight down, 512 above
		// the point 20 up from the east edge of tile (10, 5): fine (1408, 704).
		BodyPart.baseX = CacheArchive.releaseCount = 3200;
		GameScreen.tileData = new int[4][105][105];
		TextureCache.tileSettings = new int[4][104][104];
		UiConfig.currentPlane = 0;
		// At 128 fine units a tile, 1408 = 10 * 128 + 128 is the east edge of tile 10, and 704 = 5
		// * 128 + 64 is the middle of tile 5.
		Camera.posX = 1408;
		CameraOffset.posY = 704;
		ViewPoint.elevation = -20 - 512;
		CameraAngles.pitch = 512;
		CameraRotation.yaw = 0;
		int[] view = new int[64 * 64];
		Raster.setPixels(view, 64, 64);
		Rasterizer3D.centerX = 32;
		Rasterizer3D.centerY = 40;
		// A single 1 by 1 sprite, so the arrow lights exactly one pixel.
		LabelSet.sprites = new IndexedSprite[] { Resources.blankIndexedSprite(1, 1) };
		GameObjectDef.frameTick = 0;
		// 187 kind 4: the east edge of tile (3210, 3205), 10 high.
		PacketBuffer hint = body(6);
		hint.writeByte((byte) 88, 4);
		// 3210 - 3200 = 10 and 3205 - 3200 = 5 name tile (10, 5) of the map.
		hint.writeShort(3210, 0);
		hint.writeShort(3205, 0);
		hint.writeByte((byte) 88, 10);
		assertTrue(server.send(187, bytes(hint)));
		StringTable.processPendingAction((byte) -43);
		// The arrow's corner is 12 left of and 28 above the point on the view.
		int drawn = -1;
		for (int i = 0; i < view.length; i++)
			if (view[i] != 0)
				drawn = drawn == -1 ? i : -2;
		// The camera is straight above the point, so the point lands on the centre (32, 40).
		// Moving 12 left and 28 up gives (20, 12), which is index 20 + 12 * 64 = 788.
		assertEquals(20 + 12 * 64, drawn);
	}

	@Test
	public void theLogoutPacketLogsOut() throws Exception {
		assertFalse(server.send(148, new byte[0]));
		assertNull(Counters.connection);
		assertEquals(10, SceneLoader2.loadState);
	}

	/** What the client reports (on either console stream) while the packet is handled. */
	private String report(int opcode, byte[] payload) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		// Autoflush is on, so every println reaches report before it is read.
		PrintStream capture = new PrintStream(report, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			server.send(opcode, payload);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return report.toString();
	}

	@Test
	public void anUnknownOpcodeIsReportedAndLogsOut() throws Exception {
		String report = report(1, new byte[0]);
		// The report is the assertion message, so a failure shows what was printed.
		assertTrue(report, report.contains("T1 - 1,"));
		assertNull(Counters.connection);
		assertEquals(10, SceneLoader2.loadState);
	}

	@Test
	public void aFailingHandlerIsReportedAndLogsOut() throws Exception {
		GameState.localPlayer = new PlayerAppearance();
		// Text for a component of an interface that is not there.
		PacketBuffer text = body(32);
		text.writeIntChecked(0, 5 << 16);
		text.writeJagString(255, TextFactory.create(true, "Lost"));
		String report = report(240, bytes(text));
		assertTrue(report, report.contains("T2 - 240,"));
		assertNull(Counters.connection);
		assertEquals(10, SceneLoader2.loadState);
	}
}
