/*
 * Drives the login state machine one ItemDefinition.updateLoginState call at a time against a
 * loopback peer thread that plays the game server. The peer sends a seed, decrypts the client's
 * RSA block with the private exponent, stores what it read in static fields and writes a chosen
 * answer, followed by a region packet when asked. start points every archive field the login block
 * reads at its own empty archive, and titleScreen resets the client to state 10 with a name and a
 * password before each test. The tests then set state 20, or 40 for a reconnect, step until the
 * state changes, and check the peer's result and the client's globals.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log in: ItemDefinition.updateLoginState, a step a call as the loop runs it, against a peer
 * of the test's own on a loopback port that speaks the game server's side (the seed, the RSA
 * block, the answer, the session data and the region packet); the answers that refuse, wait or
 * take the player back after a lost connection; the title screen's fields as
 * ItemDefinition.handleLoginInput fills them from the shell's keys.
 */
public class LoginTest {

	/**
	 * The 8-byte seed the peer sends. Its two halves become the third and fourth ISAAC seeds.
	 */
	private static final long SERVER_SEED = 0x0123456789abcdefL;

	private static ServerSocket server;

	private static GameShell shell;

	private static StringTable[] archives = new StringTable[12];

	/** What the peer read of the last login block: type, the four seeds, port, name, password. */
	private static volatile int loginType;

	/**
	 * Written by the peer thread and read by the test thread after done returns, hence volatile.
	 */
	private static volatile int[] seeds;

	private static volatile Object[] block;

	@BeforeClass
	public static void start() throws IOException {
		client.init(new String[] { "updatePort=1", "host=" + InetAddress.getLoopbackAddress().getHostAddress() });
		shell = new GameShell();
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Archives with empty indexes, each with its own checksum for the login block.
		for (int i = 0; i < 12; i++)
			archives[i] = Rec.emptyArchive(i);
		ResourceLoader.loader = archives[0];
		ClientSettings.archive = archives[1];
		BlockSender.sender = archives[2];
		Navigation.screen = archives[3];
		ItemDefinition.statusEntry = archives[4];
		ErrorWrapper.archive = archives[5];
		Reporter.mapIndex = archives[5];
		ItemDefinition.statusEntryAlt = archives[6];
		InputTracker.spriteArchive = archives[7];
		ArchiveTable.defaultArchive = archives[8];
		ArchiveTable.resourceLoader = archives[8];
		TitleAssets.archive = archives[10];
		ClientWiring.primaryNode = archives[9];
		Cache.mainArchive = archives[10];
		GameConfig.configText = archives[11];
	}

	@AfterClass
	public static void stop() throws IOException {
		server.close();
	}

	@Before
	public void titleScreen() {
		// Worlds are port numbers here, so the client's connection reaches the peer.
		GameConfig.homeWorld = Navigation.currentWorld = WorldTable.defaultWorld = server.getLocalPort();
		Overlay.setGameState(10, -9411);
		HeightMap.textA = TextFactory.create(true, "Tester One");
		HeightMap.textB = TextFactory.create(true, "secret");
	}

	@Test
	public void logsInAndLoadsTheRegion() throws Throwable {
		// Answer 2, followed by the session data; the player index 1337 comes from the bytes 5 and
		// 57 (5 * 256 + 57).
		BlockingQueue<Object> peer = serve(true, new byte[] { 2, 2, 1, 5, 57, 2 });
		Overlay.setGameState(20, -9411);
		run(20);
		done(peer);

		// The block: version 419 and the twelve checksums, then the RSA part.
		assertEquals(16, loginType);
		assertEquals(419, block[0]);
		for (int i = 0; i < 12; i++)
			assertEquals(archives[i].rawChecksum, ((int[]) block[1])[i]);
		// The peer's seed fills the last two ISAAC seeds, high half first.
		assertEquals((int) (SERVER_SEED >> 32), seeds[2]);
		assertEquals((int) SERVER_SEED, seeds[3]);
		// The int read after the seeds is the world, here the peer's port.
		assertEquals(server.getLocalPort(), block[2]);
		assertEquals(TextFactory.create(true, "Tester One").encodeName(true), block[3]);
		assertEquals("secret", block[4]);

		// The session data, then the region packet: the map centres on chunk (400, 401).
		assertEquals(25, SceneLoader2.loadState);
		assertEquals(1337, PendingQueue.localPlayerIndex);
		assertEquals(2, ClientSettings.rights);
		assertTrue(ChatState.muted);
		// The centre chunk (400, 401) gives a base 6 chunks back, (394, 395), times 8.
		assertEquals(394 * 8, BodyPart.baseX);
		assertEquals(395 * 8, CacheArchive.baseY);
		// The first region's four keys, 1 to 4, as regionPacket writes them.
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, RegionData.keys[0]);

		// Each side keys its opcodes with ISAAC: the client's from the seeds, the server's from the
		// seeds plus 50 (one value already taken by the region packet).
		MixingRandom out = new MixingRandom(seeds.clone());
		MixingRandom in = serverKeys(seeds);
		in.nextValue(0);
		// Twins seeded alike return equal next values only if both streams are at the same point.
		assertEquals(out.nextValue(0), Utils.outStream.cipher.nextValue(0));
		assertEquals(in.nextValue(0), TerrainRenderer.inStream.cipher.nextValue(0));

		// The game keeps the connection through the map loading. A lost one: state 40, then the
		// reconnect (18), which answer 15 takes straight back into the game.
		Overlay.setGameState(30, -9411);
		// The peer closed its socket after answering, so this check finds the connection gone, and
		// checkInput moves the client to state 40.
		Counters.connection.available(0);
		PlayerAppearance.checkInput((byte) 72);
		assertEquals(40, SceneLoader2.loadState);
		peer = serve(false, new byte[] { 15 });
		run(40);
		done(peer);
		assertEquals(18, loginType);
		assertEquals(30, SceneLoader2.loadState);
	}

	@Test
	public void aNewSessionHasNoneOfTheLastSessionsCountdownMinimapCameraHintOrSong() throws Throwable {
		GamePeer last = new GamePeer(new int[] { 1, 2, 3, 4 });
		Overlay.setGameState(30, -9411);
		ItemDefinition.musicArchive = Rec.emptyArchive();
		PacketBuffer song = new PacketBuffer(new byte[2]);
		song.writeShortPair(true, 7);
		// The update countdown, the black minimap, the camera sent to a tile, a tile hint, a song.
		last.send(82, new byte[] { (byte) 178, 0 });
		last.send(38, new byte[] { 2 });
		last.send(2, new byte[] { 10, 10, 2, 88, 4, 10 });
		last.send(187, new byte[] { 2, 12, -128, 12, -128, 100 });
		last.send(29, song.data);
		last.send(148, new byte[0]);
		// Closing this connection drops the client's game connection before the new login begins.
		last.close();
		BlockingQueue<Object> peer = serve(true, new byte[] { 2, 0, 0, 5, 57, 0 });
		Overlay.setGameState(20, -9411);
		run(20);
		done(peer);
		assertEquals(25, SceneLoader2.loadState);
		// The countdown, minimap state, camera lock, both hints and the song are all back at their
		// starting values.
		assertEquals(0, Cache.updateTimer);
		assertEquals(0, Settings.minimapState);
		assertFalse(SpriteSequence.cameraLocked);
		assertEquals(0, HintState.hintType);
		assertEquals(0, HintArrow.type);
		assertEquals(-1, WindowPainter.currentMusic);
	}

	@Test
	public void aRefusedAnswerShowsItsMessageOnTheTitleScreen() throws Throwable {
		Text[] messages = { TextFactory.create(true, "Invalid username or password)3"),
				TextFactory.create(true, "Your account is already logged in)3") };
		int[] codes = { 3, 5 };
		for (int i = 0; i < codes.length; i++) {
			// Answers 3 and 5 each leave the client at the title screen, state 10, with its own
			// message on the second info line.
			BlockingQueue<Object> peer = serve(false, new byte[] { (byte) codes[i] });
			Overlay.setGameState(20, -9411);
			run(20);
			done(peer);
			assertEquals(10, SceneLoader2.loadState);
			assertEquals(messages[i], HeightMap.infoLine2);
		}
	}

	@Test
	public void theWaitAnswerCountsDownThenTriesAgain() throws Throwable {
		// 21 and a wait byte of 0: 180 calls, shown as 3 seconds, then a new connection.
		BlockingQueue<Object> peer = serve(false, new byte[] { 21, 0 }, new byte[] { 3 });
		Overlay.setGameState(20, -9411);
		long deadline = System.currentTimeMillis() + 5000;
		// Steps until GameWorld.loadCounter reaches 8, with a 5-second bound, before the countdown
		// line is read.
		while (GameWorld.loadCounter != 8 && System.currentTimeMillis() < deadline)
			step();
		assertEquals(TextFactory.create(true, "3 seconds"), HeightMap.infoLine3);
		run(20);
		done(peer);
		assertEquals(10, SceneLoader2.loadState);
		assertEquals(TextFactory.create(true, "Invalid username or password)3"), HeightMap.infoLine2);
	}

	@Test
	public void aServerThatCannotBeReachedIsTriedOnTheOtherWorldOnce() throws Throwable {
		int closed, other;
		// Both sockets close when the block ends, so neither port answers; they serve only as two
		// distinct unused port numbers.
		try (ServerSocket a = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ServerSocket b = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = a.getLocalPort();
			other = b.getLocalPort();
		}
		GameConfig.homeWorld = Navigation.currentWorld = closed;
		WorldTable.defaultWorld = other;
		Overlay.setGameState(20, -9411);
		long deadline = System.currentTimeMillis() + 5000;
		// retries becomes non-zero on the first failure, by which time the client has switched to
		// the default world.
		while (Minimap.retries == 0 && System.currentTimeMillis() < deadline)
			step();
		assertEquals(other, Navigation.currentWorld);
		run(20);
		// The other world fails too, and the client returns to the title screen with the
		// connection error instead of trying again.
		assertEquals(10, SceneLoader2.loadState);
		assertEquals(TextFactory.create(true, "Error connecting to server)3"), HeightMap.infoLine2);
	}

	@Test
	public void theFieldsTakeTwelveAndTwentyCharactersFromTheKeys() {
		while (TerrainRenderer.advanceRing((byte) -67)) {
		}
		HeightMap.textA = HeightMap.textB = HeightMap.textC;
		Connection.loginPhase = 2;
		RegionIds.choice = 0;
		// Sixteen letters typed into the 12-character name keep "abcdefghijkl"; the backspace then
		// removes the 'l'.
		type("abcdefghijklmnop");
		key(KeyEvent.VK_BACK_SPACE, '\b');
		// Enter moves the input from choice 0, the name, to choice 1, the password.
		key(KeyEvent.VK_ENTER, '\n');
		// Of these 26 characters, the 20-character password keeps the first 20.
		type("p4ssw0rd-p4ssw0rd-p4ssw0rd");
		// All keys are already queued in the shell, and this single call handles them in order.
		ItemDefinition.handleLoginInput(true);
		assertEquals(TextFactory.create(true, "abcdefghijk"), HeightMap.textA);
		assertEquals(TextFactory.create(true, "p4ssw0rd-p4ssw0rd-p4"), HeightMap.textB);
		assertEquals(1, RegionIds.choice);
	}

	private static void type(String text) {
		for (char c : text.toCharArray())
			key(KeyEvent.getExtendedKeyCodeForChar(c), c);
	}

	private static void key(int code, char c) {
		shell.keyPressed(new KeyEvent(shell, KeyEvent.KEY_PRESSED, 0L, 0, code, c));
	}

	/** One loop cycle's login step. */
	private static void step() throws InterruptedException {
		ItemDefinition.updateLoginState(false);
		// The 1 ms sleep gives the peer thread time to read and answer.
		Thread.sleep(1);
	}

	/** Login steps while the game state stays at state, for at most 5 seconds. */
	private static void run(int state) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		// Stops when the state changes or after 5 seconds. Callers check the state afterwards, so
		// a timeout shows as a failed assertion.
		while (SceneLoader2.loadState == state && System.currentTimeMillis() < deadline)
			step();
	}

	/** The peer's result: "done", else what went wrong there. */
	private static void done(BlockingQueue<Object> peer) throws Throwable {
		// Waits up to 5 seconds; a null result from a silent peer fails the comparison with
		// "done".
		Object result = peer.poll(5, TimeUnit.SECONDS);
		if (result instanceof Throwable)
			throw (Throwable) result;
		assertEquals("done", result);
	}

	/**
	 * The server's side of logins on the next connections, one for each answer: the seed, then
	 * the block read and opened, then the answer; with region, the region packet after it.
	 */
	private static BlockingQueue<Object> serve(final boolean region, final byte[]... answers) {
		// Capacity 1, since each call to serve reports exactly one result.
		final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
		Thread thread = new Thread(() -> {
			try {
				// Accepts one connection for each answer, in order, so a client that reconnects
				// meets the next answer.
				for (byte[] answer : answers)
					try (Socket socket = server.accept()) {
						login(socket, answer, region);
					}
				result.add("done");
			} catch (Throwable e) {
				// Any failure on the peer thread, assertion errors included, is passed to the test
				// thread, where done rethrows it. An error thrown only on this thread would not
				// fail the test.
				result.add(e);
			}
		}, "login peer");
		// A daemon thread, so a peer still blocked in accept never keeps the JVM running.
		thread.setDaemon(true);
		thread.start();
		return result;
	}

	private static void login(Socket socket, byte[] answer, boolean region) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		assertEquals(14, in.readUnsignedByte());
		long name = HeightMap.textA.encodeName(true);
		// The byte after 14 must equal bits 16 to 20 of the encoded name.
		assertEquals((int) (name >> 16 & 31), in.readUnsignedByte());
		// A 0 byte, then the 8-byte server seed.
		out.writeByte(0);
		out.writeLong(SERVER_SEED);
		loginType = in.readUnsignedByte();
		// A one-byte length, then the block: the version, one byte left unchecked, the twelve
		// checksums, and the RSA part with its own one-byte length.
		byte[] data = new byte[in.readUnsignedByte()];
		in.readFully(data);
		PacketBuffer b = new PacketBuffer(data);
		int version = b.readInt((byte) 122);
		b.readUByte(20471);
		int[] checksums = new int[12];
		for (int i = 0; i < 12; i++)
			checksums[i] = b.readInt((byte) 122);
		byte[] rsa = new byte[b.readUByte(20471)];
		// The RSA part must end the block exactly.
		assertEquals(data.length, b.offset + rsa.length);
		b.readBytesTo(rsa, 3, 0, rsa.length);
		// BigInteger reads the bytes as a signed big-endian number, and modPow with the private
		// exponent reverses the client's encryption.
		byte[] plain = new BigInteger(rsa).modPow(StandInGameServer.PRIVATE_EXPONENT, TaskUtil.rsaModulus).toByteArray();
		PacketBuffer secure = new PacketBuffer(Arrays.copyOf(plain, plain.length + 1));
		// The decrypted part must start with 10, followed by the four seeds.
		assertEquals(10, secure.readUByte(20471));
		int[] s = new int[4];
		for (int i = 0; i < 4; i++)
			s[i] = secure.readInt((byte) 122);
		block = new Object[] { version, checksums, secure.readInt((byte) 122), secure.readLong(true),
				secure.readString((byte) 78).toString() };
		seeds = s;
		out.write(answer);
		if (region)
			out.write(regionPacket(s));
		out.flush();
		// A waiting client closes this connection before it tries again.
		while (answer[0] == 21 && in.read() >= 0) {
		}
	}

	/**
	 * The region packet as WorldLoader.readRegionPacket reads it: the four keys of each region
	 * around chunk (400, 401), then the position and the centre chunk; its opcode keyed with the
	 * server's stream.
	 */
	private static byte[] regionPacket(int[] seeds) {
		PacketBuffer p = new PacketBuffer(new byte[100]);
		// Opcode 31 offset by the first value of the server's stream, the value the test later
		// skips.
		p.writeByte((byte) 88, 31 + serverKeys(seeds).nextValue(0));
		// A two-byte size: 4 * 16 bytes of keys for the four regions, then 9 bytes of position and
		// centre chunk.
		p.writeShort(4 * 16 + 9, 0);
		for (int region = 0; region < 4; region++)
			for (int k = 1; k <= 4; k++)
				p.writeIntBigEndian(region * 4 + k, (byte) 7);
		p.writeByte((byte) 88, 48);
		p.writeShortLE(0, 48);
		p.writeShortLE(0, 401);
		p.writeShortLE(-128, 0);
		p.writeShortLE(-128, 400);
		// Returns only the bytes written, not the whole 100-byte buffer.
		return Arrays.copyOf(p.data, p.offset);
	}

	/** The server's ISAAC stream, seeded with the seeds plus 50. */
	private static MixingRandom serverKeys(int[] seeds) {
		int[] raised = seeds.clone();
		for (int i = 0; i < 4; i++)
			raised[i] += 50;
		return new MixingRandom(raised);
	}
}
