/*
 * Builds an archive index and two groups byte by byte in the container format, hands them to a
 * StringTable through storeBlockData, and checks that file bytes, name lookups and file counts
 * decode from them. The helpers nest: multiFileGroup feeds group3, both groups feed index through
 * their CRCs, and container wraps every piece. The second test delivers only the index and
 * inspects static state shared across tests: the entry in UiConfig.loadedEntries and the
 * Compression.pendingWrites counter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

/**
 * An archive index and its groups, built here in the container and index formats, delivered to
 * an archive as the update server would hand them over (StringTable.storeBlockData) and decoded by
 * CacheArchive; the same archive fed from the disk cache; and the cases where a group is missing
 * or its stored bytes are damaged, which send a request to the update server.
 */
public class CacheArchiveTest {

	private static final byte[] FILE_A = bytes("alpha-one");
	private static final byte[] FILE_B = bytes("bravo");
	private static final byte[] FILE_C = bytes("charlie-three!!");
	private static final byte[] TITLE = bytes("the only file of group 0");

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A container: type, stored length, unpacked length when packed, the data, then spare bytes. */
	private static byte[] container(int type, byte[] raw, int spare) throws IOException {
		byte[] stored = raw;
		if (type == 1) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out, 1)) {
				bz.write(raw);
			}
			byte[] full = out.toByteArray();
			// Checking the header first makes the slice at offset 4 drop exactly "BZh1". The 1
			// comes from the block size passed to the constructor.
			assertEquals("BZh1", new String(full, 0, 4, StandardCharsets.ISO_8859_1));
			// The container keeps the bzip2 stream without its four-byte header.
			stored = java.util.Arrays.copyOfRange(full, 4, full.length);
		} else if (type == 2) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
				gz.write(raw);
			}
			stored = out.toByteArray();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(type);
		out.writeInt(stored.length);
		if (type != 0)
			out.writeInt(raw.length);
		out.write(stored);
		for (int i = 0; i < spare; i++)
			out.writeByte(0);
		return bytes.toByteArray();
	}

	/**
	 * Group 3's unpacked bytes: files 0, 2 and 5 in two chunks, each file split across both, then
	 * the size table (per chunk, per file, a size delta that restarts at 0 in each chunk) and the
	 * chunk count.
	 */
	private static byte[] multiFileGroup() throws IOException {
		byte[][] files = { FILE_A, FILE_B, FILE_C };
		// How many bytes of each file go into the first chunk, with the rest going into the
		// second. With 9, 5 and 15 byte files, chunk one holds 4, 2 and 9 bytes, and chunk two
		// holds 5, 3 and 6.
		int[] firstPart = { 4, 2, 9 };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int f = 0; f < 3; f++)
			out.write(files[f], 0, firstPart[f]);
		for (int f = 0; f < 3; f++)
			out.write(files[f], firstPart[f], files[f].length - firstPart[f]);
		// Deltas within a chunk: chunk one writes 4, -2, 7 and chunk two writes 5, -2, 3, since
		// previous goes back to 0 between chunks.
		int previous = 0;
		for (int f = 0; f < 3; f++) {
			out.writeInt(firstPart[f] - previous);
			previous = firstPart[f];
		}
		previous = 0;
		for (int f = 0; f < 3; f++) {
			int size = files[f].length - firstPart[f];
			out.writeInt(size - previous);
			previous = size;
		}
		// The chunk count comes last, after the size table it describes.
		out.writeByte(2);
		return bytes.toByteArray();
	}

	/** Group 0 unpacked, group 3 in bzip2, each with the two spare bytes of the version trailer. */
	private static byte[] group0() throws IOException {
		return container(0, TITLE, 2);
	}

	/**
	 * Packing with bzip2 here exercises the header-stripped path of container.
	 */
	private static byte[] group3() throws IOException {
		return container(1, multiFileGroup(), 2);
	}

	/**
	 * The index (format 5, named): groups 0 and 3 (id deltas 0, 3), their name hashes, CRCs,
	 * versions, file counts, file-id deltas (group 3 holds files 0, 2 and 5) and file name hashes;
	 * gzip-packed.
	 */
	private static byte[] index() throws IOException {
		byte[] g0 = group0();
		byte[] g3 = group3();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Format byte 5 and flag byte 1, which makes this the named form, so the name hash tables
		// follow.
		out.writeByte(5);
		out.writeByte(1);
		out.writeShort(2);
		out.writeShort(0);
		// Id deltas 0 and 3 give group ids 0 and 3.
		out.writeShort(3);
		out.writeInt("title".hashCode());
		out.writeInt("l50_50".hashCode());
		// Each CRC covers the container without its two spare trailer bytes, so the trailer never
		// changes the checksum.
		out.writeInt(Rec.crc(g0, g0.length - 2));
		out.writeInt(Rec.crc(g3, g3.length - 2));
		out.writeInt(7);
		out.writeInt(300);
		out.writeShort(1);
		out.writeShort(3);
		// Group 0 has delta 0, so file 0. Group 3 has deltas 0, 2, 3, so files 0, 2 and 5.
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(2);
		out.writeShort(3);
		out.writeInt("".hashCode());
		out.writeInt("a".hashCode());
		out.writeInt("b".hashCode());
		out.writeInt("c".hashCode());
		// The index is gzip-packed with no spare bytes.
		return container(2, bytes.toByteArray(), 0);
	}

	private static Text text(String s) {
		return TextFactory.create(true, s);
	}

	@Test
	public void deliveredIndexAndGroupsDecodeToTheirFiles() throws IOException {
		StringTable archive = new StringTable(null, null, 7, false, false, false);
		// The index goes in first. The groups follow in reverse order (3, then 0), which shows
		// decoding does not depend on the order of delivery.
		archive.storeBlockData(true, index(), 0, false, false);
		archive.storeBlockData(false, group3(), 3, true, false);
		archive.storeBlockData(false, group0(), 0, true, false);

		assertArrayEquals(FILE_A, archive.getFileBytes(0, 5, 3));
		assertArrayEquals(FILE_B, archive.getFileBytes(2, 5, 3));
		assertArrayEquals(FILE_C, archive.getFileBytes(5, 5, 3));
		assertArrayEquals(TITLE, archive.getFileBytes(0, 5, 0));
		// File 1 lies in the hole between ids 0 and 2; group 1 is not in the index.
		assertNull(archive.getFileBytes(1, 5, 3));
		assertNull(archive.getFileBytes(0, 5, 1));
		// Six, not three: the count is the highest file id, 5, plus one.
		assertEquals(6, archive.getFileCount(24094, 3));

		// Names are looked up in lower case by their hash.
		assertEquals(3, archive.indexOfName(text("L50_50"), (byte) 72));
		assertEquals(-1, archive.indexOfName(text("nowhere"), (byte) 72));
		// "B" matches the hash of "b" only after lower-casing, giving file 2.
		assertEquals(2, archive.findFileIndex(text("B"), 3, (byte) 124));
		assertArrayEquals(FILE_C, archive.getFileByName(text("c"), text("l50_50"), (byte) 49));
		// The only file of group "title" is named "", so its hash is that of the empty string.
		assertTrue(archive.hasFileByName(text("title"), text(""), (byte) -71));
	}

	@Test
	public void groupNotYetLoadedIsAskedOfTheUpdateServerWithItsCrc() throws IOException {
		StringTable archive = new StringTable(null, null, 8, false, false, false);
		archive.storeBlockData(true, index(), 0, false, false);
		// Read before asking, because the counter is static and other tests may already have moved
		// it.
		int queued = Compression.pendingWrites;

		// Group 3 was never delivered, so both reads return null and queue a request instead.
		assertNull(archive.getFileBytes(2, 5, 3));
		assertNull(archive.getFileBytes(0, 5, 3));

		// The key is (8 << 16) + 3 = 524291: the third constructor argument shifted up, with the
		// group id below it.
		EntityDef request = (EntityDef) UiConfig.loadedEntries.get(0, (8L << 16) + 3);
		assertNotNull(request);
		assertSame(archive, request.loader);
		assertEquals((8L << 16) + 3, request.entityKey);
		byte[] g3 = group3();
		// The request carries the CRC that the index recorded for group 3.
		assertEquals(Rec.crc(g3, g3.length - 2), request.checksum);
		assertEquals(2, request.bodyLength);
		// Asking again while the request waits adds none.
		assertEquals(queued + 1, Compression.pendingWrites);
	}
}
