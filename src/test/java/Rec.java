/*
 * Builds test bytes with a chained writer that appends big-endian whole values and bit-packed
 * fields to one ByteArrayOutputStream. Static helpers add a CRC-32, a small model file and
 * archives loaded into StringTable. Bit fields gather in bitByte until eight bits fill it. Every
 * whole-value write and bytes() first calls align, which writes a begun byte padded with zero low
 * bits, so bits and bytes can be mixed and each whole value still starts on a byte boundary.
 */
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * A record in the big-endian opcode format, for the tests that build their own cache files and
 * packets (with their bit-packed parts); with the archive the client holds once the update server
 * has handed over a StandInCache's archive, and an empty one.
 */
final class Rec {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** The byte of bits begun (bits), and how many of its bits are written. */
	private int bitByte, bitCount;

	/**
	 * Bits written most significant first, as Dispatcher.readBits reads them; the next whole value
	 * (b, s, ...) starts a byte of its own.
	 */
	Rec bits(int count, int value) {
		for (int i = count - 1; i >= 0; i--) {
			// Bit i of value goes to position 7 - bitCount, so bits(3, 5) leaves bitByte at 0xA0
			// with bitCount 3.
			bitByte |= (value >> i & 1) << 7 - bitCount;
			if (++bitCount == 8)
				align();
		}
		return this;
	}

	private void align() {
		// Only a begun byte is written, so aligning twice never adds a zero byte.
		if (bitCount > 0)
			out.write(bitByte);
		bitByte = bitCount = 0;
	}

	Rec b(int... values) {
		align();
		// write(int) keeps only the low eight bits, so b(300) writes 44.
		for (int v : values)
			out.write(v);
		return this;
	}

	Rec s(int... values) {
		for (int v : values)
			b(v >> 8, v);
		return this;
	}

	Rec m(int v) {
		return b(v >> 16, v >> 8, v);
	}

	Rec i(int v) {
		// The unsigned shift gives the high half without sign bits, so negative ints also split
		// into their two 16-bit halves.
		return s(v >>> 16, v & 0xffff);
	}

	Rec l(long v) {
		return i((int) (v >>> 32)).i((int) v);
	}

	/** A smart: one byte below 128, else two with the top bit set. */
	Rec smart(int v) {
		// 200 becomes 0x80C8 and is written as 0x80 then 0xC8.
		return v < 128 ? b(v) : s(v + 0x8000);
	}

	Rec t(String text) {
		// Each char goes in as its low byte, then a 0 ends the text.
		for (char c : text.toCharArray())
			b(c);
		return b(0);
	}

	Rec raw(byte[] bytes) {
		align();
		out.write(bytes, 0, bytes.length);
		return this;
	}

	byte[] end() {
		return b(0).bytes();
	}

	byte[] bytes() {
		align();
		return out.toByteArray();
	}

	/** The CRC-32 of the first length bytes, as java.util.zip computes it. */
	static int crc(byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		// The cast keeps the low 32 bits of the unsigned value, so the result can be negative.
		return (int) crc.getValue();
	}

	/**
	 * Model 0 of the tests: a tetrahedron with vertices (0, 0, 0), (64, 0, 0), (0, -64, 0) and
	 * (0, 0, 64), faces 0 and 2 colour 100, 1 and 3 colour 200, vertices 0 and 1 of label 0, 2 and
	 * 3 of label 1.
	 */
	static byte[] tetrahedron() {
		Rec model = new Rec().s(4, 4).b(1);
		int[][] vertices = { { 0, 0, 0 }, { 64, 0, 0 }, { 0, -64, 0 }, { 0, 0, 64 } };
		for (int[] v : vertices)
			model.s(v[0] & 0xffff, v[1] & 0xffff, v[2] & 0xffff);
		return model.s(0, 1, 2, 0, 2, 3, 0, 3, 1, 1, 3, 2).s(100, 200, 100, 200).b(0, 0, 1, 1).bytes();
	}

	/**
	 * Archive id of the cache as the update server hands it over: its index, then each of its
	 * groups 0..19 (with the version trailer). It takes session firstSession + id.
	 */
	static StringTable archive(StandInCache cache, int id, int firstSession) {
		StringTable archive = new StringTable(null, null, firstSession + id, false, false, false);
		archive.storeBlockData(true, cache.container(255, id), 0, false, false);
		for (int group = 0; group < 20; group++) {
			byte[] container = cache.container(id, group);
			if (container != null)
				archive.storeBlockData(false, Arrays.copyOf(container, container.length + 2), group, true, false);
		}
		return archive;
	}

	/**
	 * An archive with an empty index (a stored container: format 5, named, no groups), which
	 * stands for an archive of art that is all placeholders; bytes after the container change
	 * only its checksum.
	 */
	static StringTable emptyArchive(int... after) {
		StringTable archive = new StringTable(null, null, 200, false, true, true);
		// The header says stored (0) with length 4, which counts exactly the bytes of b(5, 1) and
		// s(0).
		archive.decodeIndex((byte) -114, new Rec().b(0).i(4).b(5, 1).s(0).b(after).bytes());
		return archive;
	}
}
