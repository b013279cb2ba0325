/**
 * Holds one archive of a file cache and turns its packed index and packed groups into byte arrays
 * for single files. decodeIndex must run first. It checksums the raw index, decompresses it and
 * fills sparse tables keyed by group id and file id, plus name-hash lookups when the index carries
 * names. File reads by number or by name then call decodeGroup. decodeGroup decrypts (when given a
 * non-zero key), decompresses and splits a group's packed bytes from groupData into per-file
 * arrays in fileData. When a group's packed bytes are absent, touch runs before one retry. Static
 * counters, timing-sample resets and shared text and colour tables sit alongside.
 */
abstract class CacheArchive {

	static int wipeCount;

	static final void clearBuffers(byte code) {
		boolean flag = client.controlFlag;
		try {
			wipeCount++;
			Engine.timer.reset(64);
			for (int i = 0; i < 32; i++)
				SampleBuffer.values[i] = 0L;
			// throws ArithmeticException for some argument values
			int check = 52 / ((code - 37) / 40);
			// Runs only after the division above succeeds; a thrown exception leaves timeSamples
			// and the cursor as they were.
			for (int i2 = 0; i2 < 32; i2++)
				timeSamples[i2] = 0L;
			SampleCursor.position = 0;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.BA(" + code + ')');
		}
	}
	final int getFileCount(int i, int groupId) {
		try {
			indexCount++;
			// Any first argument other than 24094 gives -128 without touching the tables.
			if (i != 24094)
				return -128;
			// This is the highest file id plus one, not the number of files. For a group with file
			// ids 0, 1 and 5 it returns 6, while fileCounts holds 3.
			return fileData[groupId].length;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.G(" + i + ',' + groupId + ')');
		}
	}

	static int lengthCalls;

	static final void clearAll(boolean clearTimes) {
		boolean flag1 = client.controlFlag;
		try {
			lengthCalls++;
			Engine.timer.reset(-95);
			for (int i = 0; i < 32; i++)
				SampleBuffer.values[i] = 0L;
			// SampleBuffer and the engine timer are always reset; the time history and its cursor
			// only when asked.
			if (clearTimes) {
				for (int i2 = 0; i2 < 32; i2++)
					timeSamples[i2] = 0L;
				SampleCursor.position = 0;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.H(" + clearTimes + ')');
		}
	}

	final void requestByName(Text name, byte byte0) {
		try {
			if (byte0 >= -1)
				readFile(-89, true, null, 60);
			packCount++;
			name = name.normalize((byte) -22);
			// The normalised name's hash is looked up in the table of group name hashes built by
			// decodeIndex, so slotMap exists only for indexes that carry names.
			int groupId = slotMap.lookup(name.hash(124), -106);
			// A negative result is taken as an unknown name, and nothing is recorded.
			if (groupId < 0)
				return;
			recordEvent(groupId, 48);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.I(" + (name != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}

	final int indexOfName(Text name, byte byte0) {
		try {
			name = name.normalize((byte) -22);
			loadCount++;
			int check = 99 / ((byte0 - 10) / 54);
			return slotMap.lookup(name.hash(106), -107);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.L(" + (name != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}
	final int[] getFileIds(byte byte0, int groupId) {
		try {
			lookupCount++;
			// With byte0 at -34 or above, the static time history is dropped before the row is
			// returned.
			if (byte0 >= -34)
				timeSamples = null;
			// Returns the table's own row, not a copy: changing it changes which array slots
			// decodeGroup fills.
			return fileIds[groupId];
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.M(" + byte0 + ',' + groupId + ')');
		}
	}
	final void decodeIndex(byte byte0, byte[] bytesMainIndex) {
		try {
			// The checksum is taken over the bytes as received, before decompression. The error
			// text of decodeGroup also reports it.
			rawChecksum = Checksum.calculate(bytesMainIndex.length, bytesMainIndex, (byte) -12);
			checksum = rawChecksum;
			PacketBuffer stream = new PacketBuffer(Compression.decompress(-64, bytesMainIndex));
			parseCount++;
			int version = stream.readUByte(20471);
			// Only format 5 is parsed. Any other value returns early and leaves every table from
			// an earlier call, or null.
			if (version != 5)
				return;
			int maxGroupId = -1;
			int hasNames = stream.readUByte(20471);
			groupCount = stream.readUShort((byte) -78);
			groupIds = new int[groupCount];
			int lastGroupId = 0;
			for (int i = 0; i < groupCount; i++) {
				// Group ids are stored as deltas from the previous id. Deltas 0, 2, 3 give ids 0,
				// 2, 5, so maxGroupId is 5 and the tables below have length 6 with gaps at unused
				// ids.
				lastGroupId += stream.readUShort((byte) -28);
				groupIds[i] = lastGroupId;
				if (maxGroupId < groupIds[i])
					maxGroupId = groupIds[i];
			}
			sizes = new int[maxGroupId + 1];
			groupData = new byte[maxGroupId + 1][];
			revisions = new int[maxGroupId + 1];
			fileIds = new int[maxGroupId + 1][];
			fileCounts = new int[maxGroupId + 1];
			fileData = new byte[maxGroupId + 1][][];
			int check = 40 % ((59 - byte0) / 50);
			// The name block follows the group id list in the stream, so this read must come
			// before the revisions and sizes. Every block below is read in a fixed order that
			// matches the stream layout.
			if (hasNames != 0) {
				checksums = new int[maxGroupId + 1];
				// Entries go into the slot of each real group id, not into consecutive slots.
				for (int i = 0; groupCount > i; i++)
					checksums[groupIds[i]] = stream.readInt((byte) 122);
				slotMap = new IntLookup(checksums);
			}
			for (int i = 0; i < groupCount; i++)
				revisions[groupIds[i]] = stream.readInt((byte) 122);
			for (int i = 0; i < groupCount; i++)
				sizes[groupIds[i]] = stream.readInt((byte) 122);
			for (int i = 0; groupCount > i; i++)
				fileCounts[groupIds[i]] = stream.readUShort((byte) -90);
			for (int i = 0; groupCount > i; i++) {
				int groupId = groupIds[i];
				// File ids are delta-coded within each group in the same way. Deltas 0, 1, 4 give
				// ids 0, 1, 5.
				int runningId = 0;
				int idMax = -1;
				int count = fileCounts[groupId];
				fileIds[groupId] = new int[count];
				for (int j = 0; count > j; j++) {
					runningId += stream.readUShort((byte) -86);
					fileIds[groupId][j] = runningId;
					if (idMax < fileIds[groupId][j])
						idMax = fileIds[groupId][j];
				}
				// The row is sized by the largest file id, not by the file count. The ids 0, 1, 5
				// make a row of 6 with slots 2 to 4 left null for good.
				fileData[groupId] = new byte[idMax + 1][];
			}
			if (hasNames != 0) {
				fileMaps = new IntLookup[maxGroupId + 1];
				fileKeys = new int[maxGroupId + 1][];
				for (int i = 0; i < groupCount; i++) {
					int groupId = groupIds[i];
					int count = fileCounts[groupId];
					// Indexed by file id, so file ids that have no hash keep 0 in this row.
					fileKeys[groupId] = new int[fileData[groupId].length];
					for (int k = 0; count > k; k++)
						fileKeys[groupId][fileIds[groupId][k]] = stream.readInt((byte) 122);
					// One lookup per group, used by the name-based reads and by findFileIndex to
					// turn a file name hash into a file id.
					fileMaps[groupId] = new IntLookup(fileKeys[groupId]);
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.B(" + byte0 + ',' + (bytesMainIndex != null ? "{...}" : "null") + ')');
		}
	}

	private int[][] fileIds;
	private byte[][][] fileData;
	static int writeCount;
	int[] fileCounts;
	static int baseCount;
	int[] revisions;
	byte[][] groupData;
	static int requestCount;
	static int parseCount;
	int[] sizes;
	static long[] timeSamples = new long[32];
	static int emptyCount;
	static int readCount;
	static Text engineText;
	static int[][] tableData;
	static int bCount;

	final byte[] getFileBytes(int fileIndex, int check, int groupId) {
		try {
			readWholeCount++;
			// Any check value other than 5 first makes a nested call with fixed arguments.
			if (check != 5)
				getFileBytes(42, -111, 80);
			// Passes true for alsoClear, so readFile returns the bytes rather than null. It passes
			// no key, so encrypted groups are not decrypted here.
			return readFile(fileIndex, true, null, groupId);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.N(" + fileIndex + ',' + check + ',' + groupId + ')');
		}
	}

	void touch(int i, int groupId) {
		try {
			if (i != 29662)
				getGroupCount(1);
			setCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.S(" + i + ',' + groupId + ')');
		}
	}
	static boolean ready;

	final byte[] readFileOfGroup(int index, byte byte0) {
		try {
			singleFileCount++;
			// With a single group, index is a file id in group 0. Otherwise index is a group whose
			// only file is id 0, and any other shape throws.
			if (fileData.length == 1)
				return getFileBytes(index, 5, 0);
			if (fileData[index].length == 1)
				return getFileBytes(0, 5, index);
			if (byte0 != -61)
				clearGroup(true, -92);
			throw new RuntimeException();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.R(" + index + ',' + byte0 + ')');
		}
	}

	final byte[] fetchFile(int groupId, int fileIndex, int intValue) {
		try {
			requestCount++;
			// Out-of-range ids, or a group missing from the index, give null rather than an
			// exception.
			if (groupId >= 0 && fileData.length > groupId && fileData[groupId] != null && fileIndex >= 0
					&& fileData[groupId].length > fileIndex) {
				// Decoding is tried first. touch runs only when that fails, and then decoding is
				// tried once more, so a group whose packed bytes are still absent yields null.
				if (fileData[groupId][fileIndex] == null && !decodeGroup((byte) 122, groupId, null)) {
					touch(29662, groupId);
					if (!decodeGroup((byte) 110, groupId, null))
						return null;
				}
				int check = 96 / ((intValue - 90) / 36);
				// Unlike readFile, the decoded entry stays in place, whatever keepCopies says.
				return fileData[groupId][fileIndex];
			}
			return null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.U(" + groupId + ',' + fileIndex + ',' + intValue + ')');
		}
	}

	final boolean isComplete(int i) {
		boolean flag = client.controlFlag;
		try {
			boolean complete = true;
			if (i != 5996)
				clearBuffers((byte) 49);
			// All groups are walked even after a missing one, so touch is called for each absent
			// group before the result is given.
			for (int i1 = 0; i1 < groupIds.length; i1++) {
				int groupId = groupIds[i1];
				if (groupData[groupId] == null) {
					touch(29662, groupId);
					if (groupData[groupId] == null)
						complete = false;
				}
			}
			completeCount++;
			return complete;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.O(" + i + ')');
		}
	}

	final boolean fileExists(byte byte0, int fileIndex, int groupId) {
		try {
			existsCalls++;
			int check = -70 % ((-64 - byte0) / 60);
			if (groupId >= 0 && groupId < fileData.length && fileData[groupId] != null && fileIndex >= 0
					&& fileIndex < fileData[groupId].length) {
				// Decoded file bytes or the group's packed bytes count as present. Either one
				// means a read can succeed without waiting for touch.
				if (fileData[groupId][fileIndex] != null)
					return true;
				if (groupData[groupId] != null)
					return true;
				touch(29662, groupId);
				if (groupData[groupId] != null)
					return true;
				return false;
			}
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.J(" + byte0 + ',' + fileIndex + ',' + groupId + ')');
		}
	}

	final byte[] getFileByName(Text fileName, Text groupName, byte byte0) {
		try {
			// Any byte0 other than 49 gives null at once.
			if (byte0 != 49)
				return null;
			nameFetchCount++;
			groupName = groupName.normalize((byte) -22);
			fileName = fileName.normalize((byte) -22);
			// byte0 is fixed at 49 here, so byte0 ^ 0x34 is 5, the check getFileBytes expects,
			// and byte0 + 61 is 110.
			int groupId = slotMap.lookup(groupName.hash(61), byte0 ^ 0xffffffeb);
			// The file id comes from the named group's own lookup table, so both names must hash
			// to entries built by decodeIndex.
			return getFileBytes(fileMaps[groupId].lookup(fileName.hash(byte0 + 61), -82), byte0 ^ 0x34, groupId);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.D(" + (fileName != null ? "{...}" : "null") + ',' + (groupName != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}

	final void clearGroup(boolean skip, int groupId) {
		boolean flag = client.controlFlag;
		try {
			if (skip)
				return;
			// Decoded files of the group are dropped but groupData is kept, so a later read
			// decodes them again.
			for (int i1 = 0; i1 < fileData[groupId].length; i1++)
				fileData[groupId][i1] = null;
			clearGroupCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.Q(" + skip + ',' + groupId + ')');
		}
	}

	final boolean isGroupLoaded(int groupId, int flush) {
		try {
			hasCount++;
			// A non-zero flush first resets the shared timing buffers through clearBuffers.
			if (flush != 0)
				clearBuffers((byte) 119);
			if (groupData[groupId] != null)
				return true;
			touch(29662, groupId);
			if (groupData[groupId] != null)
				return true;
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.C(" + groupId + ',' + flush + ')');
		}
	}
	/**
	 * Returns the decoded bytes of one file, decoding its group on demand. The key is used only
	 * when decodeGroup has to unpack the group.
	 */
	final byte[] readFile(int fileIndex, boolean alsoClear, int[] key, int groupId) {
		try {
			getCount++;
			if ((groupId < 0 || fileData.length <= groupId || fileData[groupId] == null || fileIndex < 0
					|| fileIndex >= fileData[groupId].length)) {
				return null;
			}
			if (fileData[groupId][fileIndex] == null && !decodeGroup((byte) 105, groupId, key)) {
				touch(29662, groupId);
				if (!decodeGroup((byte) 111, groupId, key))
					return null;
			}
			byte[] bytes = fileData[groupId][fileIndex];
			// With alsoClear false, the group is still decoded but null is returned.
			if (!alsoClear)
				return null;
			// When set, the caller gets the only reference: the slot is cleared, and the next read
			// decodes the group again from groupData, if that is still held.
			if (keepCopies)
				fileData[groupId][fileIndex] = null;
			return bytes;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.A(" + fileIndex + ',' + alsoClear + ',' + (key != null ? "{...}" : "null") + ',' + groupId + ')');
		}
	}
	static int spareCount;
	static int descCount;
	private IntLookup[] fileMaps;
	static int setCount;
	static int completeCount;
	static int hasCount;
	static int existsCalls;
	/**
	 * Per-group name hashes read only when the index flag for names is non-zero; slotMap is built
	 * from this array.
	 */
	private int[] checksums;
	static int lockCount;
	private int[][] fileKeys;
	private static Text acceptText;
	static Text labelG;
	static int invalidCount;
	static int decodeCount;
	static int loadCount;
	static int indexCount;
	static int groupCountCalls;
	static int clearGroupCount;
	static int nameFetchCount;
	static int singleFileCount;

	static int[] scratch;
	int rawChecksum;
	/** rawChecksum under the name the login block sends it by. */
	int checksum;
	static int checkCount;
	/**
	 * Real group ids in index order, groupCount long; they serve as indexes into the sparse
	 * per-group tables.
	 */
	private int[] groupIds;

	static {
		labelG = TextFactory.create(true, "(U3");
		acceptText = TextFactory.create(true, "Accept trade");
		// Rows have different lengths: 12, 16, 16, 6 and 8 entries.
		tableData = new int[][]{{6798, 107, 10283, 16, 4797, 7744, 5799, 4634, 33697, 22433, 2983, 54193},
				{8741, 12, 64030, 43162, 7735, 8404, 1701, 38430, 24094, 10153, 56621, 4783, 1341, 16578, 35003, 25239},
				{25238, 8742, 12, 64030, 43162, 7735, 8404, 1701, 38430, 24094, 10153, 56621, 4783, 1341, 16578, 35003},
				{4626, 11146, 6439, 12, 4758, 10270}, {4550, 4537, 5681, 5673, 5790, 6806, 8076, 4574}};
		titleText = TextFactory.create(true, "0(U");
		ignoreText = TextFactory.create(true, "Ignorieren");
		sessionText = TextFactory.create(true, "Ung-Ultige Session)2ID)3");
		noResultsText = TextFactory.create(true, "No matching objects found)1 please shorten search");
		baseCount = 0;
		buffers = new int[5];
		speakText = TextFactory.create(true, "gleiten:");
		colorTag = TextFactory.create(true, "@gre@");
		// Both fields end up pointing at the same Text objects as acceptText and noResultsText.
		defaultText = acceptText;
		engineText = TextFactory.create(true, "Spiel)2Engine wird gestartet)3)3)3");
		lastMessage = CacheArchive.noResultsText;
		lastTick = 0L;
	}

	public static void releaseStatics(int i) {
		try {
			lastMessage = null;
			// Nulls every listed static, and any read of them afterwards sees null, including
			// timeSamples and tableData.
			int check = 113 / ((i + 74) / 33);
			buffer = null;
			speakText = null;
			scratch = null;
			buffers = null;
			defaultText = null;
			ignoreText = null;
			titleText = null;
			pending = null;
			engineText = null;
			scratch2 = null;
			sessionText = null;
			labelG = null;
			timeSamples = null;
			acceptText = null;
			tableData = null;
			colorTag = null;
			noResultsText = null;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.F(" + i + ')');
		}
	}

	static Text titleText;
	final void clearFileData(int i) {
		boolean flag = client.controlFlag;
		try {
			if (i > -12)
				fileExists((byte) 114, 89, 56);
			// Rows for unused group ids are null and are skipped. groupData is left as it is, so
			// files can be decoded again.
			for (int i2 = 0; i2 < fileData.length; i2++)
				if (fileData[i2] != null)
					for (int j = 0; j < fileData[i2].length; j++)
						fileData[i2][j] = null;
			emptyCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.K(" + i + ')');
		}
	}

	static int packCount;
	final boolean hasFileByName(Text groupName, Text fileName, byte byte0) {
		try {
			groupName = groupName.normalize((byte) -22);
			nameLookupCount++;
			fileName = fileName.normalize((byte) -22);
			// Any byte0 above -6 answers true after normalising the names, without a lookup.
			if (byte0 > -6)
				return true;
			int groupId = slotMap.lookup(groupName.hash(121), -101);
			return fileExists((byte) -3, fileMaps[groupId].lookup(fileName.hash(52), -45), groupId);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.P(" + (groupName != null ? "{...}" : "null") + ',' + (fileName != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}


	void recordEvent(int i, int j) {
		try {
			writeCount++;
			int check = 23 % ((7 - j) / 36);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.E(" + i + ',' + j + ')');
		}
	}

	private static Text noResultsText;
	static long lastTick;
	static int nameLookupCount;

	/**
	 * Splits a group's packed bytes into its files. It returns false only when groupData holds
	 * nothing for the group, and true once all listed files are present.
	 */
	private final boolean decodeGroup(byte header, int groupId, int[] xtea) {
		try {
			decodeTries++;
			if (groupData[groupId] == null)
				return false;
			int count = fileCounts[groupId];
			byte[][] bytes = fileData[groupId];
			int[] fileIds = this.fileIds[groupId];
			boolean allPresent = true;
			// If any listed file slot is empty, the whole group is unpacked again. Slots already
			// filled are not reallocated but are written over by the copy below.
			for (int i = 0; count > i; i++) {
				if (bytes[fileIds[i]] == null) {
					allPresent = false;
					break;
				}
			}
			if (allPresent)
				return true;
			byte[] dataToDecode;
			// Decryption runs only for a key with a non-zero word. It works on a copy, so
			// groupData[groupId] itself is not passed to decryptXtea.
			if ((xtea != null)
					&& ((xtea[0] != 0) || (xtea[1] != 0) || (xtea[2] != 0) || (xtea[3] != 0))) {
				dataToDecode = new byte[groupData[groupId].length];
				ArrayUtil.copy(groupData[groupId], 0, dataToDecode, 0, dataToDecode.length);
				PacketBuffer stream = new PacketBuffer(dataToDecode);
				stream.decryptXtea(stream.data.length, xtea, 5, (byte) 54);
			} else
				dataToDecode = groupData[groupId];
			byte[] decoded;
			try {
				decoded = Compression.decompress(-57, dataToDecode);
			} catch (RuntimeException ex) {
				// The error text reports key presence, group id, length, checksums of the whole
				// buffer and of all but its last two bytes, the revision and the index checksum.
				throw ErrorWrapper.wrap(
						ex,
						"T3 - " + (xtea != null) + "," + groupId + ","
								+ dataToDecode.length + ","
								+ Checksum.calculate(dataToDecode.length, dataToDecode, (byte) -12) + ","
								+ Checksum.calculate(dataToDecode.length - 2, dataToDecode, (byte) -12) + ","
								+ revisions[groupId] + "," + rawChecksum);
			}
			// Once the packed bytes are dropped, this group cannot be decoded again. fileExists
			// and isGroupLoaded then report it absent unless touch supplies it again.
			if (discardAfterDecode)
				groupData[groupId] = null;
			if (count > 1) {
				int i = decoded.length;
				i--;
				// The last byte holds the chunk count, and before it sit chunkCount * count
				// four-byte ints. For count 2 and 1 chunk, the trailer starts 9 bytes from the
				// end.
				int chunkCount = decoded[i] & 0xff;
				i -= chunkCount * (count * 4);
				if (i < 0)
					throw new RuntimeException();
				PacketBuffer trailer = new PacketBuffer(decoded);
				trailer.offset = i;
				int[] offsets = new int[count];
				long total = 0L;
				for (int j = 0; chunkCount > j; j++) {
					int pieceSize = 0;
					for (int i3 = 0; count > i3; i3++) {
						// Sizes are deltas within a chunk row. Ints 10 then 5 give pieces of 10
						// and 15 bytes, and the running total of 25 must stay within the data
						// before the trailer.
						pieceSize += trailer.readInt((byte) 122);
						total += pieceSize;
						if (pieceSize < 0 || total > i)
							throw new RuntimeException();
						offsets[i3] += pieceSize;
					}
				}
				// The first pass only sums each file's length, which allocates arrays of the exact
				// size. The offsets are then reset for the copying pass.
				for (int i2 = 0; count > i2; i2++) {
					if (bytes[fileIds[i2]] == null)
						bytes[fileIds[i2]] = new byte[offsets[i2]];
					offsets[i2] = 0;
				}
				trailer.offset = i;
				int dataOffset = 0;
				// Data is laid out chunk by chunk, and within a chunk file by file. The second
				// pass re-reads the same trailer to copy each piece to its file's running offset.
				for (int i2 = 0; chunkCount > i2; i2++) {
					int pieceSize = 0;
					for (int j2 = 0; j2 < count; j2++) {
						pieceSize += trailer.readInt((byte) 122);
						ArrayUtil.copy(decoded, dataOffset, bytes[fileIds[j2]], offsets[j2], pieceSize);
						dataOffset += pieceSize;
						offsets[j2] += pieceSize;
					}
				}
			} else
				bytes[fileIds[0]] = decoded;
			// Callers in this class pass 105, 110, 111 or 122, so revisions stays set on those
			// paths.
			if (header <= 101)
				revisions = null;
			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.W(" + header + ',' + groupId + ',' + (xtea != null ? "{...}" : "null") + ')');
		}
	}

	static Text defaultText;
	static int getCount;

	final int findFileIndex(Text fileName, int groupId, byte byte0) {
		try {
			// Any byte0 other than 124 gives -128.
			if (byte0 != 124)
				return -128;
			readCount++;
			fileName = fileName.normalize((byte) -22);
			return fileMaps[groupId].lookup(fileName.hash(92), byte0 - 216);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.T(" + (fileName != null ? "{...}" : "null") + ',' + groupId + ',' + byte0 + ')');
		}
	}

	static Buffers pending;
	final byte[] getFileOfGroup(int id, byte byte0) {
		try {
			bCount++;
			// A length of 1 means the archive has a single
			// group.
			if (fileData.length == 1)
				return fetchFile(0, id, byte0 + 58);
			if (byte0 != -106)
				decodeIndex((byte) -112, null);
			// The id is a group here, and only a group holding a single file slot is accepted.
			// Anything else ends in the exception below.
			if (fileData[id].length == 1) {
				return fetchFile(id, 0, byte0 + 233);
			}
			throw new RuntimeException();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.AA(" + id + ',' + byte0 + ')');
		}
	}

	private int groupCount;
	static Text speakText;
	static Text colorTag;
	static int readWholeCount;

	final int getGroupCount(int i) {
		try {
			if (i != 6439)
				fileData = null;
			groupCountCalls++;
			// This is the highest group id plus one, not groupCount. With group ids 0, 2, 5 it
			// returns 6.
			return fileData.length;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.V(" + i + ')');
		}
	}
	static Text sessionText;
	static Text ignoreText;
	static int cachedIndex = -1;
	static Text lastMessage;
	static int[] scratch2;
	/**
	 * When true, readFile clears each file slot as it returns it.
	 */
	private boolean keepCopies;
	static int[] buffers;

	static int decodeTries;
	private IntLookup slotMap;


	/**
	 * When true, decodeGroup drops a group's packed bytes after decompressing them.
	 */
	private boolean discardAfterDecode;

	static int lookupCount;

	static byte[] buffer;

	/**
	 * The first flag controls whether packed group bytes are kept after decoding. The second
	 * controls whether decoded files are kept after readFile hands them out.
	 */
	CacheArchive(boolean discardPacked, boolean clearAfterRead) {
		try {
			discardAfterDecode = discardPacked;
			keepCopies = clearAfterRead;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ja.<init>(" + discardPacked + ',' + clearAfterRead + ')');
		}
	}

	/**
	 * The colours a player look chooses from, one row for each of its five colour indices (hair,
	 * torso, legs, feet, skin): entry 0 is the colour that the body-part models carry, which the
	 * chosen entry replaces (ActionHandler). 16-bit HSL: hue << 10 | saturation << 7 | lightness.
	 */
	static int[][] colors = { { 5661, 4234, 7750, 2854, 64, 5650, 10476, 3744 },
			{ 39476, 562, 21929, 8764, 50604, 104, 16, 4792 }, { 6435, 48, 40488, 20769, 13, 10338, 550, 6464 },
			{ 4368, 8, 40, 5661, 5430 }, { 4700, 4558, 4408, 4516, 4842 } };

	static int baseY;

	static int option27Count;


	static Text usePrefix;

	static int option50Count;

	/** When the last mouse press came (System.currentTimeMillis), for the click packet. */
	static long clickTime;

	static int releaseCount;

	static int yellText;

	static int regionBaseY;

	static int normalOptionCount;

	final boolean contains(Text name, Text fileName, byte dummy) {
		// Same result as hasNamedFile; both hand their arguments to hasFileByName unchanged.
		return hasFileByName(name, fileName, dummy);
	}

	final boolean hasNamedFile(Text name, Text fileName, byte dummy) {
		return hasFileByName(name, fileName, dummy);
	}

	final boolean isLoaded(byte dummy, int fileIndex, int groupId) {
		// Same result as hasFile; both hand their arguments to fileExists unchanged, and the byte
		// goes into the division there.
		return fileExists(dummy, fileIndex, groupId);
	}

	final boolean hasFile(byte dummy, int fileIndex, int groupId) {
		return fileExists(dummy, fileIndex, groupId);
	}
}
