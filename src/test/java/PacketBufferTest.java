/*
 * Writes values to a PacketBuffer and reads them back through a second buffer over the same data,
 * pairing each write with the read of the same byte order and transform. It checks that the
 * offsets agree, that a length byte can be filled in afterwards, and that XTEA decryption restores
 * bytes encrypted by StandInCache while keeping the offset. An RSA login block encrypted with a
 * generated public exponent decrypts to the same bytes with the private exponent.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.Test;

/**
 * The byte buffer: each write read back by the read of the same byte order and transform, an
 * XTEA block decrypted back, and the RSA login block.
 */
public class PacketBufferTest {

	private static PacketBuffer readBack(PacketBuffer written) {
		// Reads the array the writer filled, from position 0.
		PacketBuffer buffer = new PacketBuffer(written.data);
		buffer.offset = 0;
		return buffer;
	}

	@Test
	public void bytesAndShortsReadBack() {
		PacketBuffer out = new PacketBuffer(64);
		out.writeByte((byte) 88, 200);
		out.writeByteOffset(-128, 5);
		out.writeByteOffset(7, 128);
		out.writeNegByteChecked(-120, 9);
		out.writeShort(0xbeef, 120);
		out.writeShortPair(true, 0x1234);
		out.writeShortLE(-128, 0xabcd);
		out.writeByteShifted(0x4321, 984693608);
		PacketBuffer in = readBack(out);
		assertEquals(200, in.readUByte(20471));
		assertEquals(5, in.readUByteOffset((byte) -128));
		assertEquals(7, in.readNegUByte((byte) -120));
		assertEquals(9, in.readNegatedByte(-129));
		assertEquals(0xbeef, in.readUShort((byte) -30));
		assertEquals(0x1234, in.readShortOffset(-25530));
		assertEquals(0xabcd, in.readUShortSwapped(255));
		assertEquals(0x4321, in.readUShortLE(false));
		// Reads must consume exactly the bytes the writes produced, no more and no fewer.
		assertEquals(out.offset, in.offset);
	}

	@Test
	public void signedValuesReadBack() {
		PacketBuffer out = new PacketBuffer(64);
		// The byte is written offset by 128, and readSignedByte gives -3 back.
		out.writeByte((byte) 88, -3 + 128);
		out.writeShort(-300, 120);
		out.writeByteShifted(-2, 984693608);
		PacketBuffer in = readBack(out);
		assertEquals(-3, in.readSignedByte(-338467704));
		assertEquals(-300, in.readSignedShortLE(true));
		assertEquals(-2, in.readShort(1564473008));
	}

	@Test
	public void intsReadBack() {
		// The top bit is set, so every int read must keep the sign.
		int value = 0x89abcdef;
		PacketBuffer out = new PacketBuffer(64);
		out.writeIntBigEndian(value, (byte) 7);
		out.writeIntLE((byte) 68, value);
		out.writeInt2(value, 0);
		out.writeIntChecked(5, value);
		out.writeMedium((byte) -28, 0xfedcba);
		out.writeLong((byte) 35, 0x0123456789abcdefL);
		PacketBuffer in = readBack(out);
		assertEquals(value, in.readInt((byte) 122));
		assertEquals(value, in.readIntLE(19753));
		assertEquals(value, in.readMixedInt((byte) -79));
		assertEquals(value, in.readInt2(28184));
		assertEquals(0xfedcba, in.readMedium(-75));
		assertEquals(0x0123456789abcdefL, in.readLong(true));
	}

	@Test
	public void smartsAndStringsReadBack() {
		PacketBuffer out = new PacketBuffer(64);
		// 127 and 300 lie on either side of 128, exercising both widths of the smart.
		out.writeSmart(127, 16711680);
		out.writeSmart(300, 16711680);
		out.writeJagString(255, TextFactory.create(true, "Hello"));
		PacketBuffer in = readBack(out);
		assertEquals(127, in.readSmart(-129));
		assertEquals(300, in.readSmart(-129));
		Text text = in.readString((byte) 78);
		// Only the first text.count bytes of the text hold the string.
		assertArrayEquals("Hello".getBytes(), Arrays.copyOf(text.bytes, text.count));
		assertEquals(out.offset, in.offset);
	}

	@Test
	public void sizeByteHoldsTheLengthOfWhatFollows() {
		PacketBuffer out = new PacketBuffer(64);
		// Byte 0 holds a placeholder for the size.
		out.writeByte((byte) 88, 0);
		int start = out.offset;
		out.writeLong((byte) 35, 1L);
		out.writeByte((byte) 88, 2);
		out.writeByteAt(4, out.offset - start);
		// The long adds 8 bytes and the byte 1, so the 9 written back lands in the placeholder.
		assertEquals(9, out.data[0]);
	}

	@Test
	public void xteaDecryptsTheKnownBlock() {
		byte[] data = { 0x49, 0x7d, (byte) 0xf3, (byte) 0xd0, 0x72, 0x61, 0x2c, (byte) 0xb5 };
		int[] keys = { 0x00010203, 0x04050607, 0x08090a0b, 0x0c0d0e0f };
		// Decrypts bytes 0 to 8 in place under the key 00 01 02 ... 0f.
		new PacketBuffer(data).decryptXtea(8, keys, 0, (byte) 39);
		assertArrayEquals("ABCDEFGH".getBytes(), data);
	}

	@Test
	public void xteaBlocksDecryptBack() {
		int[] keys = { 0x12345678, -0x6543210f, 42, -1 };
		byte[] plain = new byte[29];
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) (i * 37 + 11);
		}
		byte[] data = plain.clone();
		// Bytes 2..26 hold three whole blocks; the single trailing byte before 27 stays plain.
		StandInCache.encryptXtea(data, 2, 3, keys);
		PacketBuffer buffer = new PacketBuffer(data);
		buffer.offset = 5;
		// The range 2 to 27 spans 25 bytes: three 8-byte blocks, then 1 byte left unencrypted.
		buffer.decryptXtea(27, keys, 2, (byte) 39);
		assertArrayEquals(plain, data);
		// Decryption works on the array directly and leaves the reader's offset where it was.
		assertEquals(5, buffer.offset);
	}

	@Test
	public void rsaBlockDecryptsWithTheOtherHalf() throws Exception {
		// A fresh 1024-bit pair on each run, so no fixed key is relied on.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		java.security.KeyPair pair = generator.generateKeyPair();
		BigInteger modulus = ((RSAPublicKey) pair.getPublic()).getModulus();
		BigInteger publicExponent = ((RSAPublicKey) pair.getPublic()).getPublicExponent();
		BigInteger privateExponent = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();

		// The login block: 10, the four ISAAC seeds, a long and a string.
		PacketBuffer block = new PacketBuffer(5000);
		block.writeByte((byte) 88, 10);
		for (int seed : new int[] { 7, -8, 9, Integer.MAX_VALUE }) {
			block.writeIntBigEndian(seed, (byte) 7);
		}
		block.writeLong((byte) 35, 0x1122334455667788L);
		block.writeJagString(255, TextFactory.create(true, "secret"));
		byte[] plain = Arrays.copyOf(block.data, block.offset);

		// Replaces the block with a length byte followed by the encrypted bytes.
		block.applyRsa(modulus, (byte) -88, publicExponent);
		int length = block.data[0] & 0xff;
		assertEquals(1 + length, block.offset);
		byte[] encrypted = Arrays.copyOfRange(block.data, 1, 1 + length);

		PacketBuffer server = new PacketBuffer(5000);
		server.writeBytes(encrypted.length, encrypted, (byte) 98, 0);
		// The server applies the private exponent to the received bytes, and its result takes the
		// same length-prefixed form.
		server.applyRsa(modulus, (byte) -88, privateExponent);
		byte[] decrypted = Arrays.copyOfRange(server.data, 1, 1 + (server.data[0] & 0xff));
		assertArrayEquals(plain, decrypted);
	}
}
