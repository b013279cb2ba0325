/*
 * Sends player (183) and NPC (32) updates over a loopback GamePeer socket, and the client reads
 * them through SceneRenderer.processPacket. The tests then run game cycles so the actors walk,
 * turn and animate. The config archive, the actor tables and the counts are static and shared.
 * connect swaps in a guard definition and three animations and starts a session, and disconnect
 * empties the tables and puts the archive back. Each send checks that the connection survived the
 * read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Players and NPCs: the player update (packet 183) and the NPC update (packet 32) as the server
 * writes them, sent over a loopback socket (GamePeer) and read by SceneRenderer.processPacket,
 * then the cycles in which the actors walk their queued steps (ErrorWrapper.updateActors, as
 * SceneLoader.tick runs it).
 */
public class PlayersAndNpcsTest {

	private static final int[] SEEDS = { 11, 22, 33, 44 };

	/**
	 * One connection for the class, opened in connect and closed in disconnect.
	 */
	private static GamePeer peer;

	private static CacheArchive savedConfig;

	@BeforeClass
	public static void connect() throws IOException {
		// The config archive: NPC 0 (group 9) a guard two tiles wide; animations 0, 1 and 2 (group
		// 12) of two frames, 10 cycles each.
		StandInCache cache = new StandInCache();
		cache.put(StandInCache.CONFIG, 9, null, 0, null, new Rec().b(2).t("Guard").b(12, 2).b(0).bytes());
		for (int id = 0; id < 3; id++)
			cache.put(StandInCache.CONFIG, 12, null, id, null, new Rec().b(1, 2).s(10, 10, 0, 1, 0, 0).b(0).bytes());
		cache.build();
		savedConfig = Camera.configArchive;
		Camera.configArchive = Rec.archive(cache, StandInCache.CONFIG, 90);
		// Both caches are cleared so the NPC and animation definitions come from the archive built
		// here.
		GameObjectDef.arrayCache.clear(0);
		DefinitionCache.cache.clear(0);

		peer = new GamePeer(SEEDS);
		// The session as the login starts it: no one in view, the local player in slot 2047.
		PlayerList.initialize(0);
	}

	@AfterClass
	public static void disconnect() throws IOException {
		peer.close();
		// Empties the actor tables and counts so no actor outlives this class.
		Arrays.fill(ErrorWrapper.players, null);
		Arrays.fill(NpcTable.npcs, null);
		GameObjectDef.playerCount = SceneLoader2.npcCount = 0;
		Camera.configArchive = savedConfig;
		GameObjectDef.arrayCache.clear(0);
		DefinitionCache.cache.clear(0);
	}

	/** Sends a packet and lets the client handle it. */
	private static void send(int opcode, Rec body) throws Exception {
		peer.send(opcode, body.bytes());
		// A packet that fails to read drops the connection (Session.logout).
		assertNotNull("packet " + opcode + " failed", Counters.connection);
		assertEquals(-1, SceneLoader.frameCounter);
	}

	/** Game cycles: each actor walks, turns and animates (as SceneLoader.tick runs them). */
	private static void cycles(int count) {
		for (int i = 0; i < count; i++) {
			// Same order as SceneLoader.tick: the frame counter advances before actors update and
			// overhead text counts down.
			GameObjectDef.frameTick++;
			ErrorWrapper.updateActors(-16);
			PacketBuffer.tickOverheadText((byte) 109);
		}
	}

	@Test
	public void updatesPlaceAddAndMoveThePlayersAndNpcs() throws Exception {
		// The look: male, no icons, body parts worn in 8 slots (256 + id), torso colour 3; stand
		// animation 0, walk 1, run 2, the turns none (65535); the name, combat level 42, total 0.
		Rec look = new Rec().b(0, -1, -1, 0, 0, 0, 0).s(256 + 2).b(0).s(256 + 3, 256 + 5, 256 + 0, 256 + 4, 256 + 6, 256 + 1)
				.b(0, 3, 0, 0, 0).s(0, 65535, 1, 65535, 65535, 65535, 2).l(TextFactory.create(true, "bob").encodeName(true))
				.b(42).s(0);
		byte[] appearance = look.bytes();
		// The local player placed at (50, 50) on plane 0; no one else known; player 5 comes into
		// view 3 tiles east and 2 south, placed, with its look.
		send(183, new Rec().bits(1, 1).bits(2, 3).bits(1, 0).bits(1, 1).bits(7, 50).bits(2, 0).bits(7, 50).bits(8, 0)
				.bits(11, 5).bits(1, 1).bits(5, 3).bits(5, -2 & 31).bits(1, 1).bits(11, 2047)
				.b(0x1, appearance.length).raw(appearance));
		PlayerAppearance local = GameState.localPlayer;
		assertSame(local, ErrorWrapper.players[2047]);
		assertEquals(50, local.pathX[0]);
		// A one-tile actor's position is its tile * 128 plus half a tile.
		assertEquals(50 * 128 + 64, local.x);
		PlayerAppearance bob = ErrorWrapper.players[5];
		assertEquals(1, GameObjectDef.playerCount);
		assertEquals(53 * 128 + 64, bob.x);
		assertEquals(48 * 128 + 64, bob.y);
		assertEquals("Bob", bob.nameText.toString());
		assertEquals(42, bob.combatLevel);
		assertNotNull(bob.modelBuilder);
		assertEquals(0, bob.standAnimation);
		assertEquals(2, bob.runAnimation);

		// NPC 7, a guard, comes into view 1 tile west and 4 north, facing east (direction 4), with
		// overhead text.
		send(32, new Rec().bits(8, 0).bits(15, 7).bits(1, 1).bits(1, 1).bits(3, 4).bits(13, 0).bits(5, -1 & 31)
				.bits(5, 4).bits(15, 32767).b(0x80).t("Halt!"));
		TerrainRenderer guard = NpcTable.npcs[7];
		assertEquals(1, SceneLoader2.npcCount);
		assertEquals(2, guard.size);
		assertEquals("Guard", guard.definition.name.toString());
		// A two-tile actor's position is its tile * 128 plus size * 64 = 128.
		assertEquals(49 * 128 + 128, guard.x);
		assertEquals(54 * 128 + 128, guard.y);
		assertEquals(1536, guard.targetOrientation);
		assertEquals("Halt!", guard.timedValue.toString());

		// A cycle later: the local player walks east (4), Bob runs north-east twice (2, 2), the
		// guard walks south (6).
		cycles(1);
		// The local player steps east to 51, and Bob runs two diagonal steps to (55, 50).
		send(183, new Rec().bits(1, 1).bits(2, 1).bits(3, 4).bits(1, 0).bits(8, 1).bits(1, 1).bits(2, 2).bits(3, 2)
				.bits(3, 2).bits(1, 0).bits(11, 2047));
		// The guard steps south from 54 to 53.
		send(32, new Rec().bits(8, 1).bits(1, 1).bits(2, 1).bits(3, 6).bits(1, 0));
		assertEquals(1, local.pathLength);
		assertEquals(51, local.pathX[0]);
		assertEquals(2, bob.pathLength);
		assertEquals(55, bob.pathX[0]);
		assertEquals(50, bob.pathY[0]);
		assertEquals(53, guard.pathY[0]);
		// They turn and walk there (4 units a cycle, a tile being 128; running twice as fast),
		// Bob showing his run animation on the way and his stand animation once there.
		cycles(8);
		assertEquals(2, bob.movementAnimation);
		// Diagonally: as far north as east.
		assertEquals(bob.x - (53 * 128 + 64), bob.y - (48 * 128 + 64));
		// 64 cycles in all cover what each needs: 128 / 4 = 32 for one walked tile, and 2 * 128 /
		// 8 = 32 for Bob's two run steps, with cycles to spare for turning.
		cycles(56);
		assertEquals(51 * 128 + 64, local.x);
		assertEquals(1536, local.orientation);
		assertEquals(0, local.pathLength);
		assertEquals(55 * 128 + 64, bob.x);
		assertEquals(50 * 128 + 64, bob.y);
		assertEquals(0, bob.movementAnimation);
		assertEquals(53 * 128 + 128, guard.y);
		// The guard's overhead text goes 100 cycles after it came.
		assertNotNull(guard.timedValue);
		// By the 65th cycle the text is still shown. After 1 + 8 + 56 + 40 = 105 cycles, more than
		// the 100 it lasts, it is gone.
		cycles(40);
		assertNull(guard.timedValue);

		// Bob leaves the view, the guard too.
		send(183, new Rec().bits(1, 0).bits(8, 1).bits(1, 1).bits(2, 3).bits(11, 2047));
		send(32, new Rec().bits(8, 1).bits(1, 1).bits(2, 3));
		assertNull(ErrorWrapper.players[5]);
		assertEquals(0, GameObjectDef.playerCount);
		assertNull(NpcTable.npcs[7]);
		// The local player's slot is untouched by others leaving.
		assertSame(local, ErrorWrapper.players[2047]);
	}
}
