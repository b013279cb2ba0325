/**
 * Archive index plus lazily filled file slots. decodeIndex sizes every per-group array by the
 * largest group id plus one, so ids may be sparse and unused slots stay null. Group bytes sit in
 * groupData until decodeGroup splits them into fileData[group][fileId].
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
			for (int i2 = 0; i2 < 32; i2++)
				timeSamples[i2] = 0L;
			SampleCursor.position = 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.BA(" + code + ')');
		}
	}
	final int getFileCount(int i, int fileIndex) {
		try {
			indexCount++;
			// Only 24094 reads the slot count. Any other value returns -128.
			if (i != 24094)
				return -128;
			return fileData[fileIndex].length;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.G(" + i + ',' + fileIndex + ')');
		}
	}

	static int lengthCalls;

	static final void clearAll(boolean flag) {
		boolean flag1 = client.controlFlag;
		try {
			lengthCalls++;
			Engine.timer.reset(-95);
			for (int i = 0; i < 32; i++)
				SampleBuffer.values[i] = 0L;
			if (flag) {
				for (int i2 = 0; i2 < 32; i2++)
					timeSamples[i2] = 0L;
				SampleCursor.position = 0;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.H(" + flag + ')');
		}
	}

	final void requestByName(Text bitconstants, byte byte0) {
		try {
			if (byte0 >= -1)
				readFile(-89, true, null, 60);
			packCount++;
			bitconstants = bitconstants.normalize((byte) -22);
			int i = slotMap.lookup(bitconstants.hash(124), -106);
			if (i < 0)
				return;
			recordEvent(i, 48);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.I(" + (bitconstants != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}

	final int indexOfName(Text bitconstants, byte byte0) {
		try {
			bitconstants = bitconstants.normalize((byte) -22);
			loadCount++;
			// (byte0 - 10) / 54 is zero for byte0 from -43 to 63, and that range throws
			// ArithmeticException.
			int check = 99 / ((byte0 - 10) / 54);
			return slotMap.lookup(bitconstants.hash(106), -107);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.L(" + (bitconstants != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}
	final int[] getFileIds(byte byte0, int fileIndex) {
		try {
			lookupCount++;
			if (byte0 >= -34)
				timeSamples = null;
			return fileIds[fileIndex];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.M(" + byte0 + ',' + fileIndex + ')');
		}
	}
	final void decodeIndex(byte byte0, byte[] bytesMainIndex) {
		try {
			// Checksum of the still-compressed index. It is only reported in decodeGroup failure
			// messages.
			rawChecksum = Checksum.calculate(bytesMainIndex.length, bytesMainIndex, (byte) -12);
			checksum = rawChecksum;
			PacketBuffer stream = new PacketBuffer(Compression.decompress(-64, bytesMainIndex));
			parseCount++;
			int version = stream.readUByte(20471);
			// Only format 5 is parsed. Any other value returns with every field left as it was.
			if (version != 5)
				return;
			int fileCountMax = -1;
			int hasMultiple = stream.readUByte(20471);
			fileCount = stream.readUShort((byte) -78);
			groupIds = new int[fileCount];
			int rogueInt = 0;
			for (int i = 0; i < fileCount; i++) {
				// Group ids are stored as deltas. Example: deltas 0, 3, 2 give ids 0, 3, 5, and
				// the arrays below get length 6.
				rogueInt += stream.readUShort((byte) -28);
				groupIds[i] = rogueInt;
				if (fileCountMax < groupIds[i])
					fileCountMax = groupIds[i];
			}
			sizes = new int[fileCountMax + 1];
			groupData = new byte[fileCountMax + 1][];
			revisions = new int[fileCountMax + 1];
			fileIds = new int[fileCountMax + 1][];
			fileSizes = new int[fileCountMax + 1];
			fileData = new byte[fileCountMax + 1][][];
			// The divisor is zero for byte0 from 10 to 108.
			int check = 40 % ((59 - byte0) / 50);
			// The stream order is fixed: name hashes (only when this flag is set), revisions,
			// sizes, per-group file counts, file-id deltas, then per-file name hashes. Reordering
			// these loops misreads everything after.
			if (hasMultiple != 0) {
				checksums = new int[fileCountMax + 1];
				for (int i = 0; fileCount > i; i++)
					checksums[groupIds[i]] = stream.readIntLE((byte) 122);
				// slotMap is only built when the flag is set. The name lookups use it and fail
				// without it.
				slotMap = new IntLookup(checksums);
			}
			for (int i2 = 0; i2 < fileCount; i2++)
				revisions[groupIds[i2]] = stream.readIntLE((byte) 122);
			for (int i3 = 0; i3 < fileCount; i3++)
				sizes[groupIds[i3]] = stream.readIntLE((byte) 122);
			for (int i4 = 0; fileCount > i4; i4++)
				fileSizes[groupIds[i4]] = stream.readUShort((byte) -90);
			for (int i5 = 0; fileCount > i5; i5++) {
				int groupId = groupIds[i5];
				int runningId = 0;
				int idMax = -1;
				int count = fileSizes[groupId];
				fileIds[groupId] = new int[count];
				for (int j = 0; count > j; j++) {
					runningId += stream.readUShort((byte) -86);
					fileIds[groupId][j] = runningId;
					if (idMax < fileIds[groupId][j])
						idMax = fileIds[groupId][j];
				}
				// A slot array spans the group's largest file id plus one, so sparse file ids
				// leave null holes.
				fileData[groupId] = new byte[idMax + 1][];
			}
			if (hasMultiple != 0) {
				fileMaps = new IntLookup[fileCountMax + 1];
				fileKeys = new int[fileCountMax + 1][];
				for (int i = 0; i < fileCount; i++) {
					int j = groupIds[i];
					int numb = fileSizes[j];
					// Keys are indexed by file id, not by position, so holes keep 0.
					fileKeys[j] = new int[fileData[j].length];
					for (int k = 0; numb > k; k++)
						fileKeys[j][fileIds[j][k]] = stream.readIntLE((byte) 122);
					fileMaps[j] = new IntLookup(fileKeys[j]);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.B(" + byte0 + ',' + (bytesMainIndex != null ? "{...}" : "null") + ')');
		}
	}

	private int[][] fileIds;
	private byte[][][] fileData;
	static int writeCount;
	int[] fileSizes;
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

	final byte[] getFileBytes(int fileIndex, int fileId, int intValue) {
		try {
			readWholeCount++;
			// Every caller shown passes 5, which skips this call.
			if (fileId != 5)
				getFileBytes(42, -111, 80);
			return readFile(fileIndex, true, null, intValue);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.N(" + fileIndex + ',' + fileId + ',' + intValue + ')');
		}
	}

	void touch(int i, int j) {
		try {
			if (i != 29662)
				getGroupCount(1);
			setCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.S(" + i + ',' + j + ')');
		}
	}
	static boolean ready;

	final byte[] readFileOfGroup(int index, byte byte0) {
		try {
			singleFileCount++;
			// A single-group archive treats index as the file id. A single-file group treats it as
			// the group id. Anything else is rejected.
			if (fileData.length == 1)
				return getFileBytes(index, 5, 0);
			if (fileData[index].length == 1)
				return getFileBytes(0, 5, index);
			if (byte0 != -61)
				clearGroup(true, -92);
			throw new RuntimeException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.R(" + index + ',' + byte0 + ')');
		}
	}

	final byte[] fetchFile(int groupId, int fileIndex, int intValue) {
		try {
			requestCount++;
			if (groupId >= 0 && fileData.length > groupId && fileData[groupId] != null && fileIndex >= 0
					&& fileData[groupId].length > fileIndex) {
				if (fileData[groupId][fileIndex] == null && !decodeGroup((byte) 122, groupId, null)) {
					touch(29662, groupId);
					if (!decodeGroup((byte) 110, groupId, null))
						return null;
				}
				// The divisor is zero for intValue from 55 to 125. The callers in getFileOfGroup
				// pass -48 and 127.
				int check = 96 / ((intValue - 90) / 36);
				return fileData[groupId][fileIndex];
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.U(" + groupId + ',' + fileIndex + ',' + intValue + ')');
		}
	}

	final boolean isComplete(int i) {
		boolean flag = client.controlFlag;
		try {
			boolean complete = true;
			if (i != 5996)
				clearBuffers((byte) 49);
			// A group counts as present only once its raw bytes are in groupData. touch gets one
			// chance per group to fill it.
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
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.O(" + i + ')');
		}
	}

	final boolean fileExists(byte byte0, int fileIndex, int groupId) {
		try {
			existsCalls++;
			// The divisor is zero for byte0 from -123 to -5.
			int check = -70 % ((-64 - byte0) / 60);
			if (groupId >= 0 && groupId < fileData.length && fileData[groupId] != null && fileIndex >= 0
					&& fileIndex < fileData[groupId].length) {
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
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.J(" + byte0 + ',' + fileIndex + ',' + groupId + ')');
		}
	}

	final byte[] getFileByName(Text fileName, Text groupName, byte byte0) {
		try {
			if (byte0 != 49)
				return null;
			nameFetchCount++;
			groupName = groupName.normalize((byte) -22);
			fileName = fileName.normalize((byte) -22);
			// byte0 is fixed at 49 here, so byte0 ^ 0x34 is 5, the fileId getFileBytes expects,
			// and byte0 + 61 is 110.
			int groupId = slotMap.lookup(groupName.hash(61), byte0 ^ 0xffffffeb);
			return getFileBytes(fileMaps[groupId].lookup(fileName.hash(byte0 + 61), -82), byte0 ^ 0x34, groupId);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.D(" + (fileName != null ? "{...}" : "null") + ',' + (groupName != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}

	final void clearGroup(boolean skip, int groupId) {
		boolean flag = client.controlFlag;
		try {
			if (skip)
				return;
			// Clears the decoded files only. groupData is kept, so the files can be decoded again.
			for (int i1 = 0; i1 < fileData[groupId].length; i1++)
				fileData[groupId][i1] = null;
			clearGroupCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.Q(" + skip + ',' + groupId + ')');
		}
	}

	final boolean isGroupLoaded(int groupId, int flush) {
		try {
			hasCount++;
			if (flush != 0)
				clearBuffers((byte) 119);
			if ((groupData[groupId] != null))
				return true;
			touch(29662, groupId);
			if ((groupData[groupId] != null))
				return true;
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.C(" + groupId + ',' + flush + ')');
		}
	}
	final byte[] readFile(int fileIndex, boolean alsoClear, int[] key, int intValue) {
		try {
			getCount++;
			// Out-of-range or absent group/file ids return null instead of throwing.
			if ((intValue < 0 || fileData.length <= intValue || fileData[intValue] == null || fileIndex < 0
					|| fileIndex >= fileData[intValue].length)) {
				return null;
			}
			if (fileData[intValue][fileIndex] == null && !decodeGroup((byte) 105, intValue, key)) {
				touch(29662, intValue);
				if (!decodeGroup((byte) 111, intValue, key))
					return null;
			}
			byte[] bytes = fileData[intValue][fileIndex];
			// With alsoClear false, the group is still decoded and cached, but null is returned.
			if (!alsoClear)
				return null;
			// When keepCopies is set, the slot is emptied after a read. The next read of this file
			// decodes the group again, which needs groupData still present.
			if (keepCopies)
				fileData[intValue][fileIndex] = null;
			return bytes;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.A(" + fileIndex + ',' + alsoClear + ',' + (key != null ? "{...}" : "null") + ',' + intValue + ')');
		}
	}
	static int spareCount;
	static int descCount;
	private IntLookup[] fileMaps;
	static int setCount;
	static int completeCount;
	static int hasCount;
	static int existsCalls;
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
	private int[] groupIds;

	static {
		labelG = TextFactory.create(true, "(U3");
		acceptText = TextFactory.create(true, "Accept trade");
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
		defaultText = acceptText;
		engineText = TextFactory.create(true, "Spiel)2Engine wird gestartet)3)3)3");
		lastMessage = CacheArchive.noResultsText;
		lastTick = 0L;
	}

	public static void releaseStatics(int i) {
		try {
			lastMessage = null;
			// The divisor is zero for i from -106 to -42.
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
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.F(" + i + ')');
		}
	}

	static Text titleText;
	final void clearFileData(int i) {
		boolean flag = client.controlFlag;
		try {
			if (i > -12)
				fileExists((byte) 114, 89, 56);
			for (int i2 = 0; i2 < fileData.length; i2++)
				if ((fileData[i2] != null))
					for (int j = 0; j < fileData[i2].length; j++)
						fileData[i2][j] = null;
			emptyCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.K(" + i + ')');
		}
	}

	static int packCount;
	final boolean hasFileByName(Text bitconstants, Text bitconstants1, byte byte0) {
		try {
			bitconstants = bitconstants.normalize((byte) -22);
			nameLookupCount++;
			bitconstants1 = bitconstants1.normalize((byte) -22);
			// Any byte0 above -6 answers true without looking anything up.
			if ((byte0 > -6))
				return true;
			int refId = slotMap.lookup(bitconstants.hash(121), -101);
			return fileExists((byte) -3, fileMaps[refId].lookup(bitconstants1.hash(52), -45), refId);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.P(" + (bitconstants != null ? "{...}" : "null") + ',' + (bitconstants1 != null ? "{...}" : "null") + ',' + byte0 + ')');
		}
	}


	void recordEvent(int i, int j) {
		try {
			writeCount++;
			// The divisor is zero for j from -28 to 42. requestByName passes 48.
			int check = 23 % ((7 - j) / 36);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.E(" + i + ',' + j + ')');
		}
	}

	private static Text noResultsText;
	static long lastTick;
	static int nameLookupCount;

	private final boolean decodeGroup(byte header, int groupId, int[] xtea) {
		try {
			decodeTries++;
			// False means the raw group bytes are absent. Callers call touch once and retry.
			if ((groupData[groupId] == null))
				return false;
			int count = fileSizes[groupId];
			byte[][] bytes = fileData[groupId];
			int[] fileIds = this.fileIds[groupId];
			boolean allPresent = true;
			// If every file slot of the group is already filled, the group is not decompressed
			// again.
			for (int i = 0; count > i; i++) {
				if (bytes[fileIds[i]] == null) {
					allPresent = false;
					break;
				}
			}
			if (allPresent)
				return true;
			byte[] dataToDecode;
			// Decryption works on a copy, so groupData keeps the stored bytes and a retry with
			// another key starts from the original.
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
			} catch (RuntimeException runtimeexception) {
				throw ErrorWrapper.wrap(
						runtimeexception,
						"T3 - " + (xtea != null) + "," + groupId + ","
								+ dataToDecode.length + ","
								+ Checksum.calculate(dataToDecode.length, dataToDecode, (byte) -12) + ","
								+ Checksum.calculate(dataToDecode.length - 2, dataToDecode, (byte) -12) + ","
								+ revisions[groupId] + "," + rawChecksum);
			}
			// With discardAfterDecode set, the compressed bytes are dropped. Later
			// isGroupLoaded/fileExists calls then depend on touch filling groupData again.
			if (discardAfterDecode)
				groupData[groupId] = null;
			if (count > 1) {
				int i = decoded.length;
				i--;
				int fileCount = decoded[i] & 0xff;
				// Trailer layout: the last byte is the chunk count, and before it sit count * 4
				// bytes per chunk of size words. Example: length 100, 3 files, 2 chunks gives i =
				// 99 - 24 = 75, so file data fills bytes 0..74 and the table fills 75..98.
				i -= fileCount * (count * 4);
				if (i < 0)
					throw new RuntimeException();
				PacketBuffer stream3 = new PacketBuffer(decoded);
				stream3.offset = i;
				int[] offsets = new int[count];
				long total = 0L;
				// First pass only sums each file's size over all chunks. The size words are
				// running deltas that restart at 0 in each chunk. A negative running value or a
				// total past the data region aborts before any allocation.
				for (int j = 0; fileCount > j; j++) {
					int offset = 0;
					for (int i3 = 0; count > i3; i3++) {
						offset += stream3.readIntLE((byte) 122);
						total += offset;
						if (offset < 0 || total > i)
							throw new RuntimeException();
						offsets[i3] += offset;
					}
				}
				for (int i2 = 0; count > i2; i2++) {
					// Slots that are already filled keep their array and are not resized, so the
					// copy below writes into it as it stands.
					if (bytes[fileIds[i2]] == null)
						bytes[fileIds[i2]] = new byte[offsets[i2]];
					offsets[i2] = 0;
				}
				// Second pass rereads the same table and copies chunk by chunk in file order,
				// appending each piece at that file's current fill position.
				stream3.offset = i;
				int offset2 = 0;
				for (int i2 = 0; fileCount > i2; i2++) {
					int off = 0;
					for (int j2 = 0; j2 < count; j2++) {
						off += stream3.readIntLE((byte) 122);
						ArrayUtil.copy(decoded, offset2, bytes[fileIds[j2]], offsets[j2], off);
						offset2 += off;
						offsets[j2] += off;
					}
				}
			} else
				bytes[fileIds[0]] = decoded;
			if (header <= 101)
				revisions = null;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.W(" + header + ',' + groupId + ',' + (xtea != null ? "{...}" : "null") + ')');
		}
	}

	static Text defaultText;
	static int getCount;

	final int findFileIndex(Text bitconstants, int fileIndex, byte byte0) {
		try {
			if (byte0 != 124)
				return -128;
			readCount++;
			bitconstants = bitconstants.normalize((byte) -22);
			return fileMaps[fileIndex].lookup(bitconstants.hash(92), byte0 - 216);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.T(" + (bitconstants != null ? "{...}" : "null") + ',' + fileIndex + ',' + byte0 + ')');
		}
	}

	static Buffers pending;
	final byte[] getFileOfGroup(int groupId, byte byte0) {
		try {
			bCount++;
			// ~length == -2 holds exactly when length == 1, meaning the archive has a single
			// group.
			if ((fileData.length == 1))
				return fetchFile(0, groupId, byte0 + 58);
			if (byte0 != -106)
				decodeIndex((byte) -112, null);
			if (fileData[groupId].length == 1) {
				return fetchFile(groupId, 0, byte0 + 233);
			}
			throw new RuntimeException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.AA(" + groupId + ',' + byte0 + ')');
		}
	}

	private int fileCount;
	static Text speakText;
	static Text colorTag;
	static int readWholeCount;

	final int getGroupCount(int i) {
		try {
			// Any argument other than 6439 sets fileData to null before its length is read.
			if (i != 6439)
				fileData = null;
			groupCountCalls++;
			return fileData.length;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.V(" + i + ')');
		}
	}
	static Text sessionText;
	static Text ignoreText;
	static int cachedIndex = -1;
	static Text lastMessage;
	static int[] scratch2;
	private boolean keepCopies;
	static int[] buffers;

	static int decodeTries;
	private IntLookup slotMap;


	private boolean discardAfterDecode;

	static int lookupCount;

	static byte[] buffer;

	CacheArchive(boolean flag, boolean flag1) {
		try {
			discardAfterDecode = flag;
			keepCopies = flag1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ja.<init>(" + flag + ',' + flag1 + ')');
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
		return hasFileByName(name, fileName, dummy);
	}

	final boolean hasNamedFile(Text name, Text fileName, byte dummy) {
		return hasFileByName(name, fileName, dummy);
	}

	final boolean isLoaded(byte dummy, int fileIndex, int groupId) {
		return fileExists(dummy, fileIndex, groupId);
	}

	final boolean hasFile(byte dummy, int fileIndex, int groupId) {
		return fileExists(dummy, fileIndex, groupId);
	}
}
