/*
 * Keeps every file in a per-archive map of groups and turns them into the byte containers that
 * container() hands out. Callers put files first, give keys with setKeys (which needs the group to
 * exist already), and then call build once. Keys must be set before build, because a keyed group
 * is encrypted when it is packed, so the CRC written into its index covers the encrypted bytes.
 * build packs the groups, then each index from those groups' packed containers, then the master
 * table from the indexes' CRCs. Each step checksums the output of the one before it, so the order
 * cannot change. Before build has run, container() gives null for every request. Files added after
 * build are not served until build runs again.
 */
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game's cache as its update server holds it: archives of named groups of
 * files, packed into the forms that the client reads back. Part of the stand-in server
 * (StandInServer); the files themselves come from StandInContent.
 *
 * <ul>
 * <li>A group is a container (CacheArchive via Compression.decompress): type 0 (stored), the
 * length as an int, the bytes. A group of several files holds them one after another, then per
 * file its size (as the change from the size before it) and a chunk count of 1. A group with an
 * XTEA key has its container encrypted from byte 5 on, in whole 8-byte blocks.</li>
 * <li>An archive's index (CacheArchive.decodeIndex): format 5, named, the group ids, their name
 * hashes, their CRCs (over the container as sent), their versions, their file counts, the file ids
 * and the file name hashes; itself a stored container.</li>
 * <li>The master table (255/255, PacketProcessor.processIncoming): a stored container of one
 * CRC per archive, the CRC of that archive's index container.</li>
 * </ul>
 * The archive ids, in the order of the checksums that the login block sends
 * (ItemDefinition.updateLoginState):
 */
final class StandInCache {

	static final int FRAMES = 0;
	static final int SKELETONS = 1;
	static final int CONFIG = 2;
	static final int INTERFACES = 3;
	static final int SOUNDS = 4;
	static final int MAPS = 5;
	static final int MUSIC = 6;
	static final int MODELS = 7;
	static final int SPRITES = 8;
	static final int TEXTURES = 9;
	static final int BINARY = 10;
	static final int JINGLES = 11;

	/** Archives served; those past JINGLES have an empty index, for a client that opens more. */
	static final int ARCHIVE_COUNT = 16;

	/** The version of every group, which the client keeps in the group's two-byte trailer. */
	static final int VERSION = 1;

	private static final class Group {
		String name;
		int[] keys;
		final TreeMap<Integer, byte[]> files = new TreeMap<Integer, byte[]>();
		final TreeMap<Integer, String> fileNames = new TreeMap<Integer, String>();
		byte[] container;
	}

	@SuppressWarnings("unchecked")
	private final TreeMap<Integer, Group>[] archives = new TreeMap[ARCHIVE_COUNT];

	private final byte[][] indexes = new byte[ARCHIVE_COUNT][];

	private byte[] master;

	StandInCache() {
		for (int i = 0; i < ARCHIVE_COUNT; i++)
			archives[i] = new TreeMap<Integer, Group>();
	}

	/** Adds a file; groupName and fileName may be null (hashed as ""). */
	void put(int archive, int group, String groupName, int file, String fileName, byte[] data) {
		Group g = archives[archive].get(group);
		if (g == null) {
			g = new Group();
			archives[archive].put(group, g);
		}
		if (groupName != null)
			g.name = groupName;
		g.files.put(file, data);
		g.fileNames.put(file, fileName == null ? "" : fileName);
	}

	/** Gives a group an XTEA key, which the client gets from elsewhere (the region packet). */
	void setKeys(int archive, int group, int[] keys) {
		archives[archive].get(group).keys = keys;
	}

	/** The id of a named group, -1 if there is none. */
	int groupId(int archive, String name) {
		for (Map.Entry<Integer, Group> e : archives[archive].entrySet())
			if (name.equals(e.getValue().name))
				return e.getKey();
		return -1;
	}

	/** Packs every group, every index and the master table. */
	void build() {
		for (int a = 0; a < ARCHIVE_COUNT; a++) {
			for (Group g : archives[a].values())
				g.container = packGroup(g);
			indexes[a] = packIndex(archives[a]);
		}
		StandInContent.Opcodes out = new StandInContent.Opcodes(4 * ARCHIVE_COUNT);
		for (int a = 0; a < ARCHIVE_COUNT; a++)
			out.i32(Checksum.calculate(indexes[a].length, indexes[a], (byte) -12));
		master = stored(out.bytes(), 0);
	}

	/**
	 * What the update server sends for a request: the master table (255/255), an index (255/a) or
	 * a group (a/g), as a container without the version trailer; null when there is no such file.
	 */
	byte[] container(int archive, int group) {
		if (archive == 255) {
			if (group == 255)
				return master;
			return group < ARCHIVE_COUNT ? indexes[group] : null;
		}
		if (archive >= ARCHIVE_COUNT)
			return null;
		Group g = archives[archive].get(group);
		return g == null ? null : g.container;
	}

	/** The name hash that the client's lookups compute (Text.normalize, Text.hash). */
	static int nameHash(String name) {
		return TextFactory.create(true, name).normalize((byte) 0).hash(0);
	}

	private static byte[] packGroup(Group g) {
		byte[] raw;
		if (g.files.size() == 1) {
			raw = g.files.firstEntry().getValue();
		} else {
			StandInContent.Opcodes out = new StandInContent.Opcodes();
			for (byte[] f : g.files.values())
				out.raw(f);
			int previous = 0;
			for (byte[] f : g.files.values()) {
				out.i32(f.length - previous);
				previous = f.length;
			}
			raw = out.u8(1).bytes();
		}
		if (g.keys == null)
			return stored(raw, 0);
		// The client decrypts whole 8-byte blocks from byte 5 up to the end of the group as it
		// keeps it, two trailer bytes included; padding keeps those blocks clear of the trailer.
		int pad = 0;
		while ((raw.length + pad) % 8 == 6 || (raw.length + pad) % 8 == 7)
			pad++;
		byte[] container = stored(raw, pad);
		int blocks = (container.length - 5 + 2) / 8;
		encryptXtea(container, 5, blocks, g.keys);
		return container;
	}

	/** A stored (type 0) container of data followed by pad zero bytes. */
	static byte[] stored(byte[] data, int pad) {
		return new StandInContent.Opcodes(5 + data.length + pad).u8(0).i32(data.length + pad).raw(data).b.data;
	}

	private static byte[] packIndex(TreeMap<Integer, Group> groups) {
		int size = 4;
		for (Group g : groups.values())
			size += 2 + 4 + 4 + 4 + 2 + g.files.size() * 6;
		StandInContent.Opcodes out = new StandInContent.Opcodes(size);
		PacketBuffer b = out.b;
		b.writeByte((byte) 88, 5);
		b.writeByte((byte) 88, 1);
		b.writeShort(groups.size(), 0);
		int last = 0;
		for (int id : groups.keySet()) {
			b.writeShort(id - last, 0);
			last = id;
		}
		for (Group g : groups.values())
			b.writeIntBigEndian(nameHash(g.name == null ? "" : g.name), (byte) 7);
		for (Group g : groups.values())
			b.writeIntBigEndian(Checksum.calculate(g.container.length, g.container, (byte) -12), (byte) 7);
		for (int i = 0; i < groups.size(); i++)
			b.writeIntBigEndian(VERSION, (byte) 7);
		for (Group g : groups.values())
			b.writeShort(g.files.size(), 0);
		for (Group g : groups.values()) {
			int lastFile = 0;
			for (int id : g.files.keySet()) {
				b.writeShort(id - lastFile, 0);
				lastFile = id;
			}
		}
		for (Group g : groups.values())
			for (String name : g.fileNames.values())
				b.writeIntBigEndian(nameHash(name), (byte) 7);
		return stored(out.bytes(), 0);
	}

	/** XTEA encryption of blocks 8-byte blocks from offset, big-endian words (as decryptXtea). */
	static void encryptXtea(byte[] data, int offset, int blocks, int[] keys) {
		PacketBuffer b = new PacketBuffer(data);
		b.offset = offset;
		for (int block = 0; block < blocks; block++) {
			int v0 = b.readInt((byte) 122);
			int v1 = b.readInt((byte) 122);
			int sum = 0;
			int delta = 0x9e3779b9;
			for (int round = 0; round < 32; round++) {
				v0 += ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + keys[sum & 3]);
				sum += delta;
				v1 += ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + keys[sum >>> 11 & 3]);
			}
			b.offset -= 8;
			b.writeIntBigEndian(v0, (byte) 7);
			b.writeIntBigEndian(v1, (byte) 7);
		}
	}
}
