/*
 * Reads and writes a byte array through a single cursor, offset, which every accessor advances by
 * the bytes it touches, so a message must be read back in the order and byte layout it was
 * written. The layouts include big- and little-endian integers, mixed byte orders, bytes biased by
 * 128 or negated, one-or-two-byte smart values, 7-bit varints, zero-terminated strings and raw
 * runs. decryptXtea decrypts a range in place and restores the cursor, while applyRsa replaces
 * everything written so far with a length-prefixed RSA result. Each method rethrows any
 * RuntimeException through ErrorWrapper.wrap with a tag and its arguments. The static part holds
 * call counters, a few Text values and a pass that counts down timers on players and npcs.
 */
import java.math.BigInteger;

/**
 * Instance state used here is only data and offset; the counters and Text fields are static and
 * shared by every buffer.
 */
class PacketBuffer extends ModelCombiner {

	/**
	 * Each call takes one tick off every actor whose timer is positive and clears timedValue on
	 * the call that brings the timer to zero: a timer of 1 becomes 0 and its value is dropped at
	 * once. Players are visited before npcs.
	 */
	static final void tickOverheadText(byte dummy) {
		try {
			cacheClears++;
			if (dummy != 109) {
				flagFb = -102;
			}
			// index -1 stands for slot 2047, the others come from the index list
			for (int index = -1; GameObjectDef.playerCount > index; index++) {
				int slot;
				if (index == -1) {
					slot = 2047;
				} else {
					slot = PlayerList.indices[index];
				}

				Blitter actor = ErrorWrapper.players[slot];
				// Actors with a timer of zero or less are skipped, so a timedValue set while the
				// timer is already zero is never cleared here.
				if (actor != null && actor.timer > 0) {
					actor.timer--;
					if (actor.timer == 0) {
						actor.timedValue = null;
					}
				}
			}

			for (int index = 0; SceneLoader2.npcCount > index; index++) {
				int npcIndex = Utils.npcIndices[index];
				Blitter actor = NpcTable.npcs[npcIndex];
				if (actor != null && actor.timer > 0) {
					actor.timer--;
					if (actor.timer == 0) {
						actor.timedValue = null;
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.E(" + dummy + ')');
		}
	}

	/**
	 * Copies length bytes from source, beginning at start, to data at the cursor and advances the
	 * cursor by length; a zero length writes nothing, and running past either array throws and is
	 * wrapped.
	 */
	final void writeBytes(int length, byte[] source, byte dummy, int start) {
		PacketBuffer buffer = this;
		try {
			bytesWrites++;
			if (dummy < 7) {
				buffer.readInt2(68);
			}
			for (int index = start; length + start > index; index++) {
				buffer.data[buffer.offset++] = source[index];
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.UA(" + length + ',' + (source != null ? "{...}" : "null") + ',' + dummy + ',' + start + ')');
		}
	}

	PacketBuffer(byte[] data) {
		try {
			// The array is stored by reference, so the buffer and the caller share the same bytes.
			this.data = data;
			this.offset = 0;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.<init>(" + (data != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Copies length bytes into array, subtracting 128 from each, so a stored 0x85 comes back as 5
	 * and a stored 0x00 as -128.
	 */
	final void readBytes(byte[] array, int start, int length, int dummy) {
		try {
			bulkReads++;
			for (int index = start; index < length + start; index++) {
				array[index] = (byte) (data[offset++] - 128);
			}
			if (dummy >= -55) {
				readByte(1);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.U(" + (array != null ? "{...}" : "null") + ',' + start + ',' + length + ',' + dummy + ')');
		}
	}

	// XTEA-style decryption of the bytes between start and end, in blocks of 8
	final void decryptXtea(int end, int[] keys, int start, byte dummy) {
		PacketBuffer buffer = this;
		try {
			if (dummy < 39) {
				buffer.tickOverheadText((byte) -26);
			}
			int length = (end - start) / 8;
			xteaRounds++;
			int oldOffset = buffer.offset;
			buffer.offset = start;
			// Only whole 8-byte blocks are processed; up to 7 trailing bytes before the end index
			// stay as they are. Here the end parameter is that same index, while buffer.offset is
			// the cursor, saved and restored around the loop.
			for (int block = 0; block < length; block++) {
				int first = buffer.readInt((byte) 122);
				// This is the well-known XTEA constant 0x9E3779B9 in signed form.
				int delta = -1640531527;
				int second = buffer.readInt((byte) 122);
				// The sum starts at 32 times delta modulo 2^32 and drops by delta each round,
				// reaching zero after the 32nd round, which runs the encryption steps backward.
				int sum = -957401312;
				int rounds = 32;
				while (rounds-- > 0) {
					// Masking with 0x1c76 and shifting by 11 keeps only bits 11 and 12 of sum, so
					// the key index is always 0 to 3; second is undone before sum changes and
					// first after, the reverse of the encryption order.
					second -= (first << 4 ^ first >>> 5) + first ^ keys[(sum & 0x1c76) >>> 11] + sum;
					sum -= delta;
					first -= sum + keys[sum & 3] ^ second + (second >>> 5 ^ second << 4);
				}
				// Rewind over the two ints just read so the results overwrite them in place,
				// big-endian, the order readInt reads.
				buffer.offset -= 8;
				buffer.writeIntBigEndian(first, (byte) 7);
				buffer.writeIntBigEndian(second, (byte) 7);
			}
			buffer.offset = oldOffset;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.FA(" + end + ',' + (keys != null ? "{...}" : "null") + ',' + start + ',' + dummy + ')');
		}
	}

	/**
	 * Scans forward to a zero byte, consuming it, and decodes the bytes before it; for 'h','i',0
	 * at offset 10 the cursor ends at 13 and length is 2. A missing terminator runs off the array
	 * and throws. writeJagString writes this layout.
	 */
	final Text readString(byte dummy) {
		try {
			if (dummy != 78) {
				return null;
			}
			stringReads++;
			int start = offset;
			while (data[offset++] != 0) {
				//do nothing
			}
			int length = offset - start - 1;
			return SpriteDrawer.decodeText(start, data, length, (byte) -53);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.PA(" + dummy + ')');
		}
	}

	/**
	 * Most significant byte first: 0x11223344 becomes 11 22 33 44.
	 */
	final void writeIntBigEndian(int value, byte dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.data[buffer.offset++] = (byte) (value >> 24);
			buffer.data[buffer.offset++] = (byte) (value >> 16);
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			if (dummy != 7) {
				buffer.tertiaryText = null;
			}
			buffer.mediumWrites++;
			buffer.data[buffer.offset++] = (byte) value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.AB(" + value + ',' + dummy + ')');
		}
	}

	/**
	 * Bytes b0 b1 b2 b3 combine as b1<<24 | b0<<16 | b3<<8 | b2, so 22 11 44 33 reads as
	 * 0x11223344, the layout writeInt2 writes.
	 */
	final int readMixedInt(byte dummy) {
		PacketBuffer buffer = this;
		try {
			if (dummy >= -53) {
				return -32;
			}
			buffer.offset += 4;
			buffer.mixedIntReads++;
			return ((buffer.data[buffer.offset - 3] & 0xff) << 24) + ((0xff & buffer.data[buffer.offset - 4]) << 16) + (0xff00 & buffer.data[buffer.offset - 1] << 8) + (0xff & buffer.data[buffer.offset - 2]);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.DB(" + dummy + ')');
		}
	}

	final int readSignedShortLE(boolean dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.offset += 2;
			// The first byte is the high half and the second the low half; values above 32767 are
			// sign-extended, so FF FE gives -2.
			int value = (0xff & buffer.data[buffer.offset - 1]) + ((buffer.data[buffer.offset - 2] & 0xff) << 8);
			if (value > 32767) {
				value -= 65536;
			}
			buffer.signedShortLEReads++;
			if (!dummy) {
				buffer.pendingText = null;
			}
			return value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.W(" + dummy + ')');
		}
	}

	final int readShortOffset(int dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.offset += 2;
			if (dummy == -25530) {
				buffer.offsetShortReads++;
				// The high byte comes first and the low byte was stored plus 128: bytes 01 82 give
				// 0x0102, matching writeShortPair.
				return (0xff & buffer.data[buffer.offset - 1] - 128) + ((buffer.data[buffer.offset - 2] & 0xff) << 8);
			}
			return 66;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.D(" + dummy + ')');
		}
	}

	/**
	 * Plain copy with no bias; applyRsa uses it to take the written bytes out.
	 */
	final void readBytesTo(byte[] array, int dummy, int start, int length) {
		try {
			bytesReads++;
			for (int index = start; length + start > index; index++) {
				array[index] = data[offset++];
			}
			if (dummy != 3) {
				writeBytes(67, null, (byte) -43, 101);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.K(" + (array != null ? "{...}" : "null") + ',' + dummy + ',' + start + ',' + length + ')');
		}
	}

	final int readUByteOffset(byte dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.offsetByteReads++;
			int mod = 44 % ((-67 - dummy) / 49);
			// Subtracting 128 before masking reverses a +128 bias: a stored 0x85 gives 5, a stored
			// 0x00 gives 128.
			return 0xff & buffer.data[buffer.offset++] - 128;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.WA(" + dummy + ')');
		}
	}

	final int readNegatedByte(int dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.negByteReads++;
			if (dummy != -129) {
				buffer.flagFb = 41;
			}
			// Negation reverses writeNegByteChecked: a stored 0xFB gives 5, and 0 stays 0.
			return 0xff & -buffer.data[buffer.offset++];
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.I(" + dummy + ')');
		}
	}

	/**
	 * Big-endian, keeping only the low 16 bits of value: 0x12345 is written as 23 45.
	 */
	final void writeShort(int value, int dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			buffer.data[buffer.offset++] = (byte) value;
			if (dummy < 108) {
				return;
			}
			buffer.shortWrites++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.N(" + value + ',' + dummy + ')');
		}
	}

	final int readSmart(int limit) {
		PacketBuffer buffer = this;
		try {
			buffer.smartReads++;
			// Peeks at the next byte without consuming it. With limit -129 the threshold is 128
			// and the one-byte path calls readUByte(20471), so a byte 05 gives 5 and bytes 80 05
			// give 0x8005 - 32768 = 5, decoding writeSmart.
			if ((buffer.data[buffer.offset] & 0xff) < -1 - limit) {
				return buffer.readUByte(limit + 20600);
			}
			return buffer.readUShort((byte) -95) - 32768;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.A(" + limit + ')');
		}
	}

	final int readSmartSigned(int mask) {
		PacketBuffer buffer = this;
		try {
			buffer.smartSignedReads++;
			// With mask 0xff the byte is unsigned: below 128 one byte minus 64 gives -64 to 63,
			// otherwise two bytes minus 0xC000 give -16384 to 16383, so 40 gives 0 and 80 00 gives
			// -16384.
			if ((mask & buffer.data[buffer.offset]) < 128) {
				return buffer.readUByte(20471) - 64;
			}
			return buffer.readUShort((byte) -97) - 49152;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.G(" + mask + ')');
		}
	}

	/**
	 * Passes length, the cursor and data to WindowPainter.computeCrc32, then appends the result
	 * big-endian and returns it; when flag is true nothing is appended and -112 is returned.
	 */
	final int writeSizedLength(int length, boolean flag) {
		PacketBuffer buffer = this;
		try {
			buffer.lengthWrites++;
			int checksum = WindowPainter.computeCrc32((byte) 50, length, buffer.offset, buffer.data);
			if (flag) {
				return -112;
			}
			buffer.writeIntBigEndian(checksum, (byte) 7);
			return checksum;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.LA(" + length + ',' + flag + ')');
		}
	}

	/**
	 * Eight bytes, most significant first.
	 */
	final void writeLong(byte dummy, long value) {
		PacketBuffer buffer = this;
		try {
			buffer.longWrites++;
			buffer.data[buffer.offset++] = (byte) (value >> 56);
			buffer.data[buffer.offset++] = (byte) (value >> 48);
			buffer.data[buffer.offset++] = (byte) (value >> 40);
			buffer.data[buffer.offset++] = (byte) (value >> 32);
			buffer.data[buffer.offset++] = (byte) (value >> 24);
			buffer.data[buffer.offset++] = (byte) (value >> 16);
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			int test = -28 / ((-41 - dummy) / 47);
			buffer.data[buffer.offset++] = (byte) value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.O(" + dummy + ',' + value + ')');
		}
	}

	/**
	 * Each byte holds 7 bits, most significant group first, and a set top bit (a negative byte)
	 * means more follow. With client.controlFlag false, bytes 81 01 read as (1<<7) | 1 = 129.
	 */
	final int readVarInt(byte dummy) {
		PacketBuffer buffer = this;
		boolean controlFlag = client.controlFlag;
		try {
			buffer.varintReads++;
			if (dummy > -74) {
				buffer.writeIntChecked(-75, 101);
			}
			byte current = buffer.data[buffer.offset++];
			int value = 0;
			int flag;
			if (controlFlag) {
				flag = 0;
			} else {
				flag = 1;
			}
			while (true) {
				if (flag != 0) {
					if (current >= 0) {
						return current | value;
					}
					flag = 0;
				} else {
					value = (value | 0x7f & current) << 7;
					current = buffer.data[buffer.offset++];
					flag = 1;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.EA(" + dummy + ')');
		}
	}

	/**
	 * Stores value at offset - value - 1 without moving the cursor, which is the spot of a
	 * one-byte placeholder written before value further bytes: placeholder at 10, five bytes
	 * after, cursor 16, so 16 - 5 - 1 = 10. Only the low 8 bits of value are stored.
	 */
	final void writeByteAt(int dummy, int value) {
		PacketBuffer buffer = this;
		try {
			if (dummy != 4) {
				buffer.offset = 47;
			}
			buffer.data[buffer.offset - value - 1] = (byte) value;
			buffer.byteAtWrites++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.BA(" + dummy + ',' + value + ')');
		}
	}

	/**
	 * Low byte first, with amount taken off the low byte only; amount -128 turns 0x0102 into 82
	 * 01, which readUShortSwapped and readSignedShortOffset(-1) read back as 0x0102.
	 */
	final void writeShortLE(int amount, int value) {
		PacketBuffer buffer = this;
		try {
			buffer.shortLEWrites++;
			buffer.data[buffer.offset++] = (byte) (value - amount);
			buffer.data[buffer.offset++] = (byte) (value >> 8);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.CA(" + amount + ',' + value + ')');
		}
	}

	final void writeByteOffset(int amount, int value) {
		try {
			offsetByteWrites++;
			// Stores value minus amount; with amount -128 a value of 5 is stored as 0x85, which
			// readUByteOffset turns back into 5.
			data[offset++] = (byte) (value - amount);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.BB(" + amount + ',' + value + ')');
		}
	}

	final byte readSignedByte(int dummy) {
		try {
			if (dummy != -338467704) {
				flagHb = 31;
			}
			signedByteReads++;
			// A stored 0x85 gives 5; a stored 0x00 gives -128 after the cast.
			return (byte) (data[offset++] - 128);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.JA(" + dummy + ')');
		}
	}

	final void writeIntChecked(int dummy, int value) {
		PacketBuffer buffer = this;
		try {
			// Byte order is bits 8-15, 0-7, 24-31, 16-23, so 0x11223344 becomes 33 44 11 22.
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			int test = -69 % ((68 - dummy) / 51);
			buffer.data[buffer.offset++] = (byte) value;
			buffer.intWritesChecked++;
			buffer.data[buffer.offset++] = (byte) (value >> 24);
			buffer.data[buffer.offset++] = (byte) (value >> 16);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.R(" + dummy + ',' + value + ')');
		}
	}

	final void writeInt2(int value, int dummy) {
		try {
			if (dummy != 0) {
				return;
			}
			int2Writes++;
			// Byte order is bits 16-23, 24-31, 0-7, 8-15, so 0x11223344 becomes 22 11 44 33, which
			// readMixedInt reads back.
			data[offset++] = (byte) (value >> 16);
			data[offset++] = (byte) (value >> 24);
			data[offset++] = (byte) value;
			data[offset++] = (byte) (value >> 8);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.NA(" + value + ',' + dummy + ')');
		}
	}

	final void writeByte(byte dummy, int value) {
		PacketBuffer buffer = this;
		try {
			// Only the low 8 bits are stored.
			buffer.data[buffer.offset++] = (byte) value;
			buffer.byteWrites++;
			if (dummy == 88) {
				return;
			}
			buffer.readByte(58);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.F(" + dummy + ',' + value + ')');
		}
	}

	// one byte for values below 128, else two bytes with the top bit set
	final void writeSmart(int value, int dummy) {
		try {
			smartWrites++;
			if (dummy != 16711680) {
				return;
			}
			if (value >= 0 && value < 128) {
				writeByte((byte) 88, value);
				return;
			}
			if (value >= 0 && value < 32768) {
				// Adding 32768 sets the top bit that readSmart tests: 200 becomes 0x80C8, written
				// as 80 C8.
				writeShort(32768 + value, 123);
				return;
			}
			// Negative values and values of 32768 or more are rejected, and the catch below wraps
			// this exception too.
			throw new IllegalArgumentException();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.Q(" + value + ',' + dummy + ')');
		}
	}

	/**
	 * Treats bytes 0 to offset as one big-endian two's complement number, raises it to exponent
	 * modulo modulus, and rewrites the buffer from 0 as a one-byte length followed by the result,
	 * leaving the cursor just past it.
	 */
	final void applyRsa(BigInteger modulus, byte dummy, BigInteger exponent) {
		PacketBuffer buffer = this;
		try {
			buffer.rsaCalls++;
			int length = buffer.offset;
			// The cursor is the length of the written data, so it is reset to read that data from
			// the start.
			buffer.offset = 0;
			byte[] plain = new byte[length];
			buffer.readBytesTo(plain, 3, 0, length);
			BigInteger value = new BigInteger(plain);
			byte[] encrypted = value.modPow(exponent, modulus).toByteArray();
			buffer.offset = 0;
			if (dummy != -88) {
				buffer.pendingText = null;
			}
			// BigInteger.toByteArray may add a leading zero byte for the sign; the length byte
			// keeps only the low 8 bits of the count.
			buffer.writeByte((byte) 88, encrypted.length);
			buffer.writeBytes(encrypted.length, encrypted, (byte) 98, 0);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.GA(" + (modulus != null ? "{...}" : "null") + ',' + dummy + ',' + (exponent != null ? "{...}" : "null") + ')');
		}
	}

	final int readShort(int dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.offset += 2;
			// The first byte is the low half; bytes FE FF give 0xFFFE, sign-extended to -2.
			int value = (buffer.data[buffer.offset - 1] << 8 & 0xff00) + (0xff & buffer.data[buffer.offset - 2]);
			buffer.shortReads++;
			if (dummy != 1564473008) {
				return -62;
			}
			if (value > 32767) {
				value -= 65536;
			}
			return value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.RA(" + dummy + ')');
		}
	}

	final int readSignedShortOffset(int delta) {
		PacketBuffer buffer = this;
		try {
			buffer.offset += 2;
			buffer.offsetShortReads2++;
			// The low byte is the first one and was stored plus 128; the high byte sits at offset
			// + delta, which is the second byte when delta is -1, so 82 01 gives 258.
			int value = ((buffer.data[buffer.offset + delta] & 0xff) << 8) + (0xff & buffer.data[buffer.offset - 2] - 128);
			if (value > 32767) {
				value -= 65536;
			}
			return value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.L(" + delta + ')');
		}
	}

	final void writeByteShifted(int value, int dummy) {
		PacketBuffer buffer = this;
		try {
			// Low byte first, then, on the full path, the high byte, as a plain little-endian
			// short.
			buffer.data[buffer.offset++] = (byte) value;
			if (dummy != 984693608) {
				return;
			}
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			buffer.byteShiftWrites++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.OA(" + value + ',' + dummy + ')');
		}
	}

	final int readUByte(int dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.ubyteReads++;
			if (dummy != 20471) {
				buffer.readUByte(108);
			}
			// Unsigned, 0 to 255.
			return 0xff & buffer.data[buffer.offset++];
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.IA(" + dummy + ')');
		}
	}

	final int readUShort(byte dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.ushortReads++;
			buffer.offset += 2;
			if (dummy >= -18) {
				buffer.menuY = 57;
			}
			// Big-endian unsigned, 0 to 65535.
			return (buffer.data[buffer.offset - 1] & 0xff) + ((buffer.data[buffer.offset - 2] << 8) & 0xff00);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.KA(" + dummy + ')');
		}
	}

	final int readUShortSwapped(int dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.ushortSwappedReads++;
			if (dummy != 255) {
				buffer.data = null;
			}
			buffer.offset += 2;
			// The first byte is the low half stored plus 128, the second the high half: 82 01
			// gives 0x0102.
			return (0xff & buffer.data[buffer.offset - 2] - 128) + ((buffer.data[buffer.offset - 1] & 0xff) << 8);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.EB(" + dummy + ')');
		}
	}

	PacketBuffer(int size) {
		try {
			// The cursor starts at the beginning of a fresh array from Utils.allocBuffer.
			data = Utils.allocBuffer((byte) -30, size);
			offset = 0;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.<init>(" + size + ')');
		}
	}

	final byte readByte(int dummy) {
		try {
			byteReads++;
			if (dummy != 128) {
				writeSizedLength(8, false);
			}
			// Raw signed byte, no bias.
			return data[offset++];
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.HA(" + dummy + ')');
		}
	}

	final int readNegUByte(byte dummy) {
		try {
			int test = 96 % ((-75 - dummy) / 34);
			negUByteReads++;
			// Reverses a 128 - value encoding: a stored 0x7B gives 5.
			return 0xff & 128 - data[offset++];
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.QA(" + dummy + ')');
		}
	}

	final int readIntLE(int dummy) {
		try {
			intReads++;
			if (dummy != 19753) {
				pendingText = null;
			}
			offset += 4;
			// Little-endian: bytes 44 33 22 11 give 0x11223344, the order writeIntLE writes.
			return ((0xff & data[offset - 3]) << 8) + (data[offset - 1] << 24 & ~0xffffff) + (0xff0000 & data[offset - 2] << 16) + (0xff & data[offset - 4]);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.VA(" + dummy + ')');
		}
	}

	final int readInt(byte dummy) {
		try {
			// Big-endian, the order writeIntBigEndian writes.
			offset += 4;
			if (dummy != 122) {
				writeShort(27, -42);
			}
			intLEReads++;
			// Shifting the first byte by 24 and masking off the low 24 bits keeps its sign bit, so
			// bytes FF FF FF FE give -2.
			return ((data[offset - 2] & 0xff) << 8) + ((data[offset - 3] & 0xff) << 16) + ((~0xffffff & data[offset - 4] << 24) + (0xff & data[offset - 1]));
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.J(" + dummy + ')');
		}
	}

	/**
	 * Reads from - length + 1 bytes and stores them from the highest index down: start 2, from 4,
	 * length 1 fills dst[5], dst[4], dst[3], dst[2] in that order. When from is less than length
	 * nothing is read.
	 */
	final void readBytesReversed(int start, int length, byte[] dst, int from) {
		PacketBuffer buffer = this;
		try {
			int i = start + from - length;
			while (i >= start) {
				dst[i] = buffer.data[buffer.offset++];
				i--;
			}
			buffer.reversedReads++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.P(" + start + ',' + length + ',' + (dst != null ? "{...}" : "null") + ',' + from + ')');
		}
	}

	/**
	 * Three bytes, most significant first, dropping the top 8 bits: 0x123456 becomes 12 34 56,
	 * which readMedium reads back.
	 */
	final void writeMedium(byte dummy, int value) {
		PacketBuffer buffer = this;
		try {
			if (dummy != -28) {
				return;
			}
			buffer.intWritesReversed++;
			buffer.data[buffer.offset++] = (byte) (value >> 16);
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			buffer.data[buffer.offset++] = (byte) value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.B(" + dummy + ',' + value + ')');
		}
	}

	/**
	 * High byte, then low byte plus 128: 0x0102 becomes 01 82, which readShortOffset reads back.
	 */
	final void writeShortPair(boolean flag, int value) {
		PacketBuffer buffer = this;
		try {
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			buffer.data[buffer.offset++] = (byte) (value + 128);
			buffer.shortPairWrites++;
			if (flag) {
				return;
			}
			buffer.tickOverheadText((byte) -67);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.C(" + flag + ',' + value + ')');
		}
	}

	final void writeNegByteChecked(int dummy, int value) {
		PacketBuffer buffer = this;
		try {
			buffer.negByteWrites++;
			if (dummy <= -120) {
				// A value of 5 is stored as 0xFB, which readNegatedByte turns back into 5.
				buffer.data[buffer.offset++] = (byte) -value;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.H(" + dummy + ',' + value + ')');
		}
	}

	final int readMedium(int dummy) {
		PacketBuffer buffer = this;
		try {
			if (dummy >= -58) {
				buffer.readSignedShortLE(true);
			}
			buffer.offset += 3;
			buffer.mediumReads++;
			// Unsigned 24-bit big-endian, 0 to 16777215.
			return (0xff0000 & buffer.data[buffer.offset - 3] << 16) + ((0xff & buffer.data[buffer.offset - 2]) << 8) + (0xff & buffer.data[buffer.offset - 1]);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.CB(" + dummy + ')');
		}
	}

	final void writeIntLE(byte dummy, int value) {
		PacketBuffer buffer = this;
		try {
			buffer.mediumWriteCalls++;
			int test = -114 / ((dummy + 26) / 42);
			// Least significant byte first; readIntLE reads this back.
			buffer.data[buffer.offset++] = (byte) value;
			buffer.data[buffer.offset++] = (byte) (value >> 8);
			buffer.data[buffer.offset++] = (byte) (value >> 16);
			buffer.data[buffer.offset++] = (byte) (value >> 24);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.MA(" + dummy + ',' + value + ')');
		}
	}

	final byte readNegSignedByte(int dummy) {
		try {
			int test = 119 % ((82 - dummy) / 39);
			negSignedByteReads++;
			// 128 minus the stored byte, cast to byte: 0x7B gives 5 and 0x00 gives -128.
			return (byte) (128 - data[offset++]);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.TA(" + dummy + ')');
		}
	}

	final void writeJagString(int dummy, Text text) {
		PacketBuffer buffer = this;
		try {
			if (dummy != 255) {
				buffer.secondText = null;
			}
			// The cursor moves by the count that encode returns, then a zero byte ends the string
			// so readString can find its end.
			buffer.offset += text.encode(0, buffer.data, -66, buffer.offset, text.length(-19198));
			buffer.data[buffer.offset++] = 0;
			buffer.stringWrites++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.SA(" + dummy + ',' + (text != null ? "{...}" : "null") + ')');
		}
	}

	static final void flushQueue(int dummy) {
		try {
			// The cache is cleared on every call, before the argument is checked.
			GameObjectDef.arrayCache.clear((byte) -42);
			if (dummy != -128) {
				return;
			}
			clearCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.DA(" + dummy + ')');
		}
	}

	final int readUShortLE(boolean dummy) {
		try {
			this.ushortLEReads++;
			if (dummy) {
				this.writeByteAt(-106, -77);
			}
			this.offset += 2;
			// Little-endian unsigned: bytes 34 12 give 0x1234.
			return (0xff & this.data[this.offset - 2]) + ((0xff & this.data[this.offset - 1]) << 8);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.S(" + dummy + ')');
		}
	}

	final int readInt2(int dummy) {
		PacketBuffer buffer = this;
		try {
			buffer.int2Reads++;
			buffer.offset += 4;
			if (dummy != 28184) {
				buffer.textCacheA = null;
			}
			// Bytes 33 44 11 22 give 0x11223344, the order writeIntChecked writes.
			return ((0xff & buffer.data[buffer.offset - 1]) << 16) + ((buffer.data[buffer.offset - 2] << 24 & ~0xffffff) + (buffer.data[buffer.offset - 4] << 8 & 0xff00)) + (0xff & buffer.data[buffer.offset - 3]);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.M(" + dummy + ')');
		}
	}

	final long readLong(boolean dummy) {
		try {
			if (!dummy) {
				return 96L;
			}
			longReads++;
			// Two big-endian ints, high first; the masks stop the low int's sign from spilling,
			// since a low int of -1 added unmasked would take 1 off the high half.
			return ((0xffffffffL & readInt((byte) 122)) << 32) + (0xffffffffL & readInt((byte) 122));
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.T(" + dummy + ')');
		}
	}

	static final int computeOrientation(int sizeX, int sizeY, byte dummy, int objectRotation, int y, int rotation, int x) {
		try {
			if (dummy != 113) {
				return -19;
			}
			orientationCalls++;
			// odd object rotations swap the two sizes
			if ((objectRotation & 1) == 1) {
				int temp = sizeX;
				sizeX = sizeY;
				sizeY = temp;
			}
			// Masking with 3 maps any rotation, negative ones included, onto 0 to 3: -1 becomes 3.
			rotation &= 3;
			if (rotation == 0) {
				return x;
			} else if (rotation == 1) {
				return (8 - sizeY) - y;
			} else if (rotation == 2) {
				// This is 8 - sizeX - x: sizeX 2 and x 3 give 3.
				return (7 - sizeX) - x + 1;
			} else {
				return y;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.AA(" + sizeX + ',' + sizeY + ',' + dummy + ',' + objectRotation + ',' + y + ',' + rotation + ',' + x + ')');
		}
	}

	public static void clearReferences(byte dummy) {
		try {
			// Drops the Text values and the cache held in static fields, leaving all of them null.
			titleText = null;
			pendingText = null;
			textCacheA = null;
			secondText = null;
			lruCache = null;
			mirrorText = null;
			if (dummy != -57) {
				tickOverheadText((byte) 9);
			}
			tertiaryText = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.V(" + dummy + ')');
		}
	}

	/**
	 * Created with ActionTable(64) in the static block and set to null by clearReferences.
	 */
	static ActionTable lruCache;

	byte[] data;		//buffer/array.

	int offset;			//current read/write position

	/**
	 * Like every static int here named for an operation, only incremented by that operation.
	 */
	static int smartReads;

	static int spareCounterZb;

	static int signedByteReads;

	static int ubyteReads;

	static int negByteWrites;

	static int varintReads;

	static int bytesWrites;

	static int reversedReads;

	static int negByteReads;

	static int menuY;

	static int ushortLEReads;

	static int spareCounterOb;

	static int bytesReads;

	static int smartWrites;

	static int int2Reads;

	static int clearCount;

	static int rsaCalls;

	static int longReads;

	static int shortPairWrites;

	static int byteAtWrites;

	static int ushortReads;

	static int mediumReads;

	static int shortLEWrites;

	static int byteShiftWrites;

	static int offsetShortReads;

	static int offsetShortReads2;

	static int flagFb;

	static int cacheClears;

	static int mediumWriteCalls;

	static int bulkReads;

	static Text pendingText;

	static int smartSignedReads;

	static int signedShortLEReads;

	static int shortReads;

	static int shortWrites;

	static int negUByteReads;

	static int intWritesReversed;

	static int intWritesChecked;

	static int lengthWrites;

	static int stringReads;

	static int unusedCounterJ;

	static int intLEReads;

	static int orientationCalls;

	static int intReads;

	static Text secondText;

	static Text tertiaryText;

	static int stringWrites;

	static int flagHb;

	static int longWrites;

	static int mixedIntReads;

	static int byteWrites;

	static int negSignedByteReads;

	static int byteReads;

	static int xteaRounds;

	static int offsetByteReads;

	static int offsetByteWrites;

	static int ushortSwappedReads;

	static int mediumWrites;

	static int int2Writes;

	private static Text textCacheA = TextFactory.create(true, "Account locked as we suspect it has been stolen)3");

	private static Text titleText = TextFactory.create(true, "Loaded title screen");

	static int spareCounterRb = 0;

	/**
	 * Static initializers run in textual order, so textCacheA already holds its Text here and both
	 * fields refer to the same object.
	 */
	static Text mirrorText = textCacheA;

	static {
		// titleText is set above this block, so pendingText gets the same Text object.
		pendingText = titleText;
		lruCache = new ActionTable(64);
		flagFb = 0;
		secondText = TextFactory.create(true, "Anmelde)2Zeitlimit -Uberschritten)3");
		tertiaryText = TextFactory.create(true, "(U4");
	}

	static int cameraAcceleration;

	static int writeIndex;

	/**
	 * Same as readUShort, passing its argument through.
	 */
	final int readUnsignedShort(byte dummy) {
		return readUShort(dummy);
	}

	/**
	 * Same as readUByte, passing its argument through.
	 */
	final int readUnsignedByte(int dummy) {
		return readUByte(dummy);
	}

	/** Four bytes, big-endian (writeIntBigEndian), under the name the packet streams write by. */
	final void writeInt(int value, byte dummy) {
		writeIntBigEndian(value, dummy);
	}
}
