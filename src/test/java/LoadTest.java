/*
 * Runs the client's archive loading against a loopback peer that serves a master table, one
 * archive's index and one group. The peer answers each request in 512-byte blocks, putting 0xff
 * before every block after the first. startPeer builds those containers with matching CRCs,
 * connects NpcList.stream to the peer and queues the master table request. The tests then poll
 * PacketProcessor.processIncoming until a condition holds, and count the peer's requests in asked
 * to tell network fetches from disk reads. Each test works in a fresh temporary directory, which
 * stopPeer empties and deletes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The load: an archive backed by the disk cache (ArchiveTable over BoundedFile) and the update
 * server, here a peer of the test's own on a loopback port. The master table, the index and a
 * group come through PacketProcessor.processIncoming and are stored; a second start reads them
 * from disk without asking the peer; a stored group whose CRC fails is fetched again.
 */
public class LoadTest {

	private static final int ARCHIVE = 120;

	private static final int GROUP = 2;

	/**
	 * The group's version, which comes back in the two-byte trailer of the stored group.
	 */
	private static final int VERSION = 0x0102;

	private static ServerSocket server;

	/** The containers the peer hands out, by archive << 16 | group. */
	private static final Map<Integer, byte[]> files = new HashMap<Integer, byte[]>();

	/** The keys the peer was asked for, in order. */
	private static final List<Integer> asked = Collections.synchronizedList(new ArrayList<Integer>());

	private static byte[] file;

	private static final List<File> dirs = new ArrayList<File>();

	@BeforeClass
	public static void startPeer() throws IOException {
		client.init(new String[] { "updatePort=1" });
		// One file of 1500 bytes: its answer runs over three 512-byte blocks.
		file = new byte[1500];
		new Random(5).nextBytes(file);
		byte[] group = StandInCache.stored(file, 0);
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(index);
		// The index describes the single group: its id GROUP, the CRC of its container and
		// VERSION, then one file with id 0. This CRC is what later catches the damaged stored
		// copy.
		out.writeByte(5);
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(GROUP);
		out.writeInt(Rec.crc(group, group.length));
		out.writeInt(VERSION);
		out.writeShort(1);
		out.writeShort(0);
		byte[] indexContainer = StandInCache.stored(index.toByteArray(), 0);
		// Four bytes for each of 256 archives. Only ARCHIVE's slot gets the index's CRC; the rest
		// stay 0.
		byte[] master = new byte[4 * 256];
		int indexCrc = Rec.crc(indexContainer, indexContainer.length);
		for (int i = 0; i < 4; i++)
			master[4 * ARCHIVE + i] = (byte) (indexCrc >> 24 - 8 * i);
		// 255 << 16 | 255 keys the master table, 255 << 16 | ARCHIVE the archive's index and
		// ARCHIVE << 16 | GROUP the group.
		files.put(255 << 16 | 255, StandInCache.stored(master, 0));
		files.put(255 << 16 | ARCHIVE, indexContainer);
		files.put(ARCHIVE << 16 | GROUP, group);

		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread peer = new Thread(LoadTest::serve, "update peer");
		// A daemon thread, so the blocked peer never keeps the JVM running.
		peer.setDaemon(true);
		peer.start();
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		NpcList.stream = new Connection(socket, new SocketFactory());
		// The master table is the first thing asked for, as the client does once connected.
		SceneLoader.enqueueEntity(255, 0, 255, true, -31, (byte) 0, null);
	}

	@AfterClass
	public static void stopPeer() throws IOException {
		if (NpcList.stream != null)
			NpcList.stream.close(0);
		NpcList.stream = null;
		server.close();
		// Each directory is emptied first, because File.delete does not remove a directory that
		// still holds files.
		for (File dir : dirs) {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	/** Answers each request it knows: the key, then the container, in 512-byte blocks. */
	private static void serve() {
		try (Socket s = server.accept()) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				// A request is four bytes: a kind, then the archive as one byte and the group as a
				// short, combined into the same key form used by files.
				int kind = in.readUnsignedByte();
				int key = in.readUnsignedByte() << 16 | in.readUnsignedShort();
				byte[] container = files.get(key);
				// A kind above 1, or a key with no container, gets no answer, and the loop reads
				// the next request.
				if (kind > 1 || container == null)
					continue;
				asked.add(key);
				// The answer repeats the archive byte and the two group bytes, then the container.
				byte[] whole = new byte[3 + container.length];
				whole[0] = (byte) (key >> 16);
				whole[1] = (byte) (key >> 8);
				whole[2] = (byte) key;
				System.arraycopy(container, 0, whole, 3, container.length);
				// The first block carries 512 bytes, and each later one 0xff and up to 511, so no
				// block exceeds 512 on the wire. For example, the group's 1505-byte container
				// makes 1508 bytes, sent as 512, then 511, then 485.
				for (int at = 0; at < whole.length; at += at == 0 ? 512 : 511) {
					if (at > 0)
						out.write(0xff);
					out.write(whole, at, Math.min(at == 0 ? 512 : 511, whole.length - at));
				}
				out.flush();
			}
		} catch (IOException e) {
			// the test is over
		}
	}

	private interface Check {
		boolean done();
	}

	/** Runs the update-server step, as the client's loop does, until check holds. */
	private static void run(Check check) throws InterruptedException {
		// Fails with an assertion after 10 seconds instead of hanging.
		long end = System.currentTimeMillis() + 10000L;
		while (!check.done()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// One update step per pass, with a 5 ms sleep that lets the peer answer.
			PacketProcessor.processIncoming(0);
			Thread.sleep(5L);
		}
	}

	/** An archive as the client opens it: the disk store, the index store, checked groups. */
	private static StringTable open(File dir) throws IOException {
		// Both tables share the one data file, which is bounded at 50 MB; each index file is
		// bounded at 1 MB.
		BoundedFile data = new BoundedFile(new File(dir, "cache.dat"), "rw", 52428800L);
		return new StringTable(new ArchiveTable(ARCHIVE, data, new BoundedFile(new File(dir, "cache.idx"), "rw", 1048576L), 1000000),
				new ArchiveTable(255, data, new BoundedFile(new File(dir, "cache.idx255"), "rw", 1048576L), 500000),
				ARCHIVE, false, true, true);
	}

	private static byte[] fetch(final StringTable archive) throws InterruptedException {
		// Waits until the archive reports availability 100, then polls getFileBytes until the
		// group's bytes arrive.
		run(() -> archive.getAvailability((byte) -21) == 100);
		// A one-element array, because the lambda can only capture an effectively final variable.
		final byte[][] got = new byte[1][];
		run(() -> (got[0] = archive.getFileBytes(0, 5, GROUP)) != null);
		return got[0];
	}

	private static int times(int archive, int group) {
		// Copies the list before counting, so the peer thread cannot add to it during the count.
		return Collections.frequency(new ArrayList<Integer>(asked), archive << 16 | group);
	}

	@Test
	public void groupsComeFromThePeerOnceThenFromDiskAndADamagedOneComesAgain() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("load").toFile();
		dirs.add(dir);
		// A second table over the same files, used only to read back what the client stored.
		final ArchiveTable disk = new ArchiveTable(ARCHIVE, new BoundedFile(new File(dir, "cache.dat"), "rw", -1L),
				new BoundedFile(new File(dir, "cache.idx"), "rw", -1L), 1000000);

		// An empty cache: the master table, the index and the group come from the peer.
		assertArrayEquals(file, fetch(open(dir)));
		assertEquals(1, times(255, 255));
		assertEquals(1, times(255, ARCHIVE));
		assertEquals(1, times(ARCHIVE, GROUP));
		// The group is stored with its version in the two-byte trailer.
		run(() -> disk.read(GROUP) != null);
		byte[] stored = disk.read(GROUP);
		// The 1505-byte container as served plus the two-byte trailer: 5 + 1500 + 2 = 1507.
		assertEquals(5 + file.length + 2, stored.length);
		assertEquals(VERSION, (stored[stored.length - 2] & 0xff) << 8 | stored[stored.length - 1] & 0xff);

		// The next start reads the index and the group from disk and asks the peer for neither.
		assertArrayEquals(file, fetch(open(dir)));
		// Both counts are still 1: the index and the group came from disk this time.
		assertEquals(1, times(255, ARCHIVE));
		assertEquals(1, times(ARCHIVE, GROUP));

		// A damaged byte in the stored group fails its CRC: the group is fetched again and stored.
		try (RandomAccessFile index = new RandomAccessFile(new File(dir, "cache.idx"), "r");
				RandomAccessFile raw = new RandomAccessFile(new File(dir, "cache.dat"), "rw")) {
			// Bytes 3 to 5 of the group's 6-byte index entry give its first block number as 24
			// bits.
			index.seek(6L * GROUP + 3);
			// Blocks are 520 bytes. This skips the first 8 bytes of the group's first block and
			// goes 100 further into its data; first block 1 would give 520 + 8 + 100 = 628.
			long at = 520L * (index.readUnsignedShort() << 8 | index.readUnsignedByte()) + 8 + 100;
			raw.seek(at);
			int b = raw.read();
			raw.seek(at);
			// Flipping every bit guarantees the byte changes, so the stored group's CRC must fail.
			raw.write(b ^ 0xff);
		}
		assertArrayEquals(file, fetch(open(dir)));
		assertEquals(1, times(255, ARCHIVE));
		assertEquals(2, times(ARCHIVE, GROUP));
		// Polls until the fresh copy is written back, byte for byte the same as the first one
		// stored.
		run(() -> java.util.Arrays.equals(disk.read(GROUP), stored));
	}

	@Test
	public void aGroupPastTheDataFileLimitIsNotStoredAndTheFileStartsOverAtTheNextOpen() throws IOException {
		File dir = java.nio.file.Files.createTempDirectory("limit").toFile();
		dirs.add(dir);
		File dataFile = new File(dir, "data");
		// Limited to three 520-byte blocks, 1560 bytes.
		BoundedFile data = new BoundedFile(dataFile, "rw", 520L * 3);
		ArchiveTable table = new ArchiveTable(ARCHIVE, data, new BoundedFile(new File(dir, "index"), "rw", -1L), 1000000);
		byte[] small = new byte[600];
		java.util.Arrays.fill(small, (byte) 7);
		// Block 0 is never used: two blocks fit under the limit, a third does not.
		assertTrue(table.write(0, small, small.length));
		assertArrayEquals(small, table.read(0));
		// 1200 bytes need three further blocks starting at 1560, past the limit, so the write
		// fails and nothing can be read.
		assertFalse(table.write(1, new byte[1200], 1200));
		assertNull(table.read(1));
		// The failed write has still left the file longer than its limit.
		assertTrue(dataFile.length() > 520L * 3);
		data.close(-29352);

		// Opened again, the file over its limit is dropped, and what it held is gone.
		data = new BoundedFile(dataFile, "rw", 520L * 3);
		assertEquals(0L, data.length(-6351));
		assertNull(new ArchiveTable(ARCHIVE, data, new BoundedFile(new File(dir, "index"), "rw", -1L), 1000000).read(0));
		data.close(-29352);
	}
}
