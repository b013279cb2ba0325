/**
 * One archive's part of the disk cache. Its index file holds a 6-byte entry per group (3 bytes
 * length, 3 bytes first block); the data file, shared by all archives, holds each group as a
 * chain of 520-byte blocks. Only the disk worker (IdleTask) calls read and write.
 */
class ArchiveTable {

	static Text firstHeaderLabel = TextFactory.create(true, "Public chat");

	static int clickX;

	/** The last press's x (clickX) as the title screen reads it. */
	static int mouseX;

	static int budget;

	static int captionText;

	static int spriteText;

	static int archiveText;

	/** The German wording of ObjectDefinition.currentResource. */
	static Text resourceText = TextFactory.create(true, "Sound)2Engine vorbereitet)3");

	static CacheArchive resourceLoader;

	static byte[][] objectData;


	static StringTable defaultArchive;

	static Cache cache = new Cache();



	/**
	 * Written into byte 7 of every block header and compared there unsigned, so only ids 0..255
	 * are recognised on read.
	 */
	private final int archiveId;

	private final BoundedFile dataFile;

	private final BoundedFile indexFile;

	/**
	 * The upper bound on a group's length: read treats a larger index length as damage, and write
	 * refuses it.
	 */
	private final int maxSize;

	ArchiveTable(int archiveId, BoundedFile dataFile, BoundedFile indexFile, int maxSize) {
		this.archiveId = archiveId;
		this.dataFile = dataFile;
		this.indexFile = indexFile;
		this.maxSize = maxSize;
	}

	/**
	 * Reads a group back from the disk cache, or null when it is absent or its block chain is
	 * damaged (a block that names another group, part or archive, or a link past the end).
	 */
	final byte[] read(int group) {
		// Locks the shared data file, so reads and writes of every archive that uses it take
		// turns.
		synchronized (dataFile) {
			try {
				byte[] block = new byte[BLOCK];
				// firstBlock leaves the 6-byte index entry at the start of block, so the length is
				// read from offset 0.
				int sector = firstBlock(group, block);
				int size = readMedium(block, 0);
				if (sector == 0 || size < 0 || size > maxSize)
					return null;
				byte[] out = new byte[size];
				int read = 0;
				for (int part = 0; read < size; part++) {
					// A 0 link before size bytes have been read means the chain ended early.
					if (sector == 0)
						return null;
					// Every block carries 512 data bytes except the last: a 1300-byte group takes
					// 512, 512 and 276.
					int chunk = size - read;
					if (chunk > BLOCK - HEADER)
						chunk = BLOCK - HEADER;
					dataFile.seek(113, (long) BLOCK * sector);
					if (!readFully(dataFile, block, HEADER + chunk))
						return null;
					// Part numbers must run 0, 1, 2 along the chain; a block that belongs to
					// another group or archive stops the read.
					if (!headerMatches(block, group, part))
						return null;
					int next = readMedium(block, 4);
					System.arraycopy(block, HEADER, out, read, chunk);
					read += chunk;
					sector = next;
				}
				return out;
			} catch (java.io.IOException e) {
				return null;
			}
		}
	}

	/**
	 * Writes a group into the disk cache: over its old block chain when it has one (blocks are
	 * added at the end of the data file where the old chain is too short), else as a new chain at
	 * the end. False when neither could be written, or when the group is larger than the
	 * archive allows.
	 */
	final boolean write(int group, byte[] data, int length) {
		synchronized (dataFile) {
			if (length < 0 || length > maxSize)
				return false;
			// The old chain is tried first so that a rewrite reuses its blocks. If the group has
			// no chain, or a header along it does not match, the whole group is written again as a
			// new chain.
			if (write(group, data, length, true))
				return true;
			return write(group, data, length, false);
		}
	}

	private boolean write(int group, byte[] data, int length, boolean overwrite) {
		try {
			byte[] block = new byte[BLOCK];
			int sector;
			if (overwrite) {
				sector = firstBlock(group, block);
				if (sector == 0)
					return false;
			} else {
				sector = endBlock();
			}
			// The index entry is written before any data block and points at the chain's first
			// block.
			writeMedium(block, 0, length);
			writeMedium(block, 3, sector);
			indexFile.seek(113, 6L * group);
			indexFile.write((byte) -118, block, 6, 0);
			int written = 0;
			for (int part = 0; written < length; part++) {
				int next = 0;
				if (overwrite) {
					dataFile.seek(113, (long) BLOCK * sector);
					// A block that cannot be read in full leaves next at 0, so the rest goes to
					// new blocks.
					if (readFully(dataFile, block, HEADER)) {
						if (!headerMatches(block, group, part))
							return false;
						next = readMedium(block, 4);
					}
				}
				// The old chain has ended: the rest goes to new blocks at the end of the file.
				if (next == 0) {
					overwrite = false;
					next = endBlock();
					// endBlock counts a block only once it has been written, so end-of-file can
					// equal the still-unwritten current block. For example, appending to a
					// 2600-byte file gives sector 5 and next 5, and the +1 turns next into 6.
					if (next == sector)
						next++;
				}
				int chunk = length - written;
				// The last chunk links to 0, which ends the chain; a chunk of exactly 512 bytes is
				// also the last.
				if (chunk <= BLOCK - HEADER)
					next = 0;
				else
					chunk = BLOCK - HEADER;
				// Header layout: group in bytes 0..1 and part in bytes 2..3 (low 16 bits of each),
				// next block in bytes 4..6, archive in byte 7.
				block[0] = (byte) (group >> 8);
				block[1] = (byte) group;
				block[2] = (byte) (part >> 8);
				block[3] = (byte) part;
				writeMedium(block, 4, next);
				block[7] = (byte) archiveId;
				System.arraycopy(data, written, block, HEADER, chunk);
				dataFile.seek(113, (long) BLOCK * sector);
				// Only the header and chunk are written, so the file's last block may be short;
				// endBlock rounds such a block up as taken.
				dataFile.write((byte) -118, block, HEADER + chunk, 0);
				written += chunk;
				sector = next;
			}
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/**
	 * Reads the index entry of group (3 bytes length, 3 bytes first block) into the start of
	 * block; returns its first block, or 0 when it has no entry or the block lies past the end of
	 * the data file.
	 */
	private int firstBlock(int group, byte[] block) throws java.io.IOException {
		// An index too short to hold this group's 6 bytes means the group has no entry.
		if (indexFile.length(-6351) < 6L * group + 6L)
			return 0;
		indexFile.seek(113, 6L * group);
		if (!readFully(indexFile, block, 6))
			return 0;
		int sector = readMedium(block, 3);
		// Block 0, and any block beyond the data file's length counted in blocks, reads as absent.
		return sector <= 0 || sector > dataFile.length(-6351) / BLOCK ? 0 : sector;
	}

	/**
	 * Whether the block header at the start of block is the given part of group in this archive,
	 * with a next block inside the data file.
	 */
	private boolean headerMatches(byte[] block, int group, int part) throws java.io.IOException {
		int next = readMedium(block, 4);
		// The link is checked as well, so read stops before it would seek to a bad next block.
		return readShort(block, 0) == group && readShort(block, 2) == part && (block[7] & 0xff) == archiveId
				&& next >= 0 && next <= dataFile.length(-6351) / BLOCK;
	}

	/**
	 * The first block past the end of the data file. Block 0 is never used, as 0 ends a chain.
	 */
	private int endBlock() throws java.io.IOException {
		// Rounds up: a length of 1041 gives block 3 and 1040 gives 2; an empty file gives 0, which
		// becomes 1.
		int sector = (int) ((dataFile.length(-6351) + (BLOCK - 1)) / BLOCK);
		return sector == 0 ? 1 : sector;
	}

	private static boolean readFully(BoundedFile file, byte[] buffer, int length) throws java.io.IOException {
		int read = 0;
		while (read < length) {
			// A read may return fewer bytes than asked for. The loop continues from where the last
			// read stopped, and a negative count ends it as a failure.
			int n = file.read(length - read, read, buffer, 0);
			if (n < 0)
				return false;
			read += n;
		}
		return true;
	}

	private static int readShort(byte[] b, int at) {
		// Big-endian, with each byte masked to 0..255 so none is sign-extended; the bytes 0x01 and
		// 0x2C give 300.
		return (b[at] & 0xff) << 8 | b[at + 1] & 0xff;
	}

	private static int readMedium(byte[] b, int at) {
		return (b[at] & 0xff) << 16 | (b[at + 1] & 0xff) << 8 | b[at + 2] & 0xff;
	}

	/**
	 * Keeps the low 24 bits in big-endian order, the inverse of readMedium.
	 */
	private static void writeMedium(byte[] b, int at, int value) {
		b[at] = (byte) (value >> 16);
		b[at + 1] = (byte) (value >> 8);
		b[at + 2] = (byte) value;
	}

	/**
	 * A block of the data file: an 8-byte header (group, part number, next block, archive) and
	 * 512 data bytes.
	 */
	private static final int BLOCK = 520;

	private static final int HEADER = 8;
}
