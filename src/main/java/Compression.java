/**
 * Unpacks a cache container: one byte of compression type (0 none, 1 bzip2, 2 gzip), four bytes
 * of stored length, then for a compressed container four bytes of unpacked length, then the
 * stored bytes. Anything after the stored bytes (the version trailer of a group) is ignored.
 */
class Compression {

	static byte[] decompress(int guard, byte[] data) {
		PacketBuffer stream = new PacketBuffer(data);
		int type = stream.readUByte(20471);
		int length = stream.readInt((byte) 122);
		// A negative length or one past the data means a damaged container.
		if (length < 0 || (type == 0 ? 5L : 9L) + length > data.length)
			throw new RuntimeException();
		// Stored data of an uncompressed container starts right after the five-byte header.
		if (type == 0) {
			byte[] out = new byte[length];
			System.arraycopy(data, 5, out, 0, length);
			return out;
		}
		// Compressed types carry the unpacked length at offset 5, so their stored bytes start at
		// 9.
		int unpackedLength = stream.readInt((byte) 122);
		if (unpackedLength < 0)
			throw new RuntimeException();
		// The output is sized from the header, not the stream; a stream that ends early is caught
		// by the read loop below.
		byte[] out = new byte[unpackedLength];
		try {
			java.io.InputStream in;
			if (type == 1) {
				// The stored bzip2 data lacks the four-byte stream header; it is put back here.
				byte[] packed = new byte[length + 4];
				packed[0] = 'B';
				packed[1] = 'Z';
				packed[2] = 'h';
				packed[3] = '1';
				System.arraycopy(data, 9, packed, 4, length);
				in = openBzip2(new java.io.ByteArrayInputStream(packed));
			} else if (type == 2) {
				in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data, 9, length));
			} else {
				throw new RuntimeException();
			}
			int read = 0;
			// InputStream.read may return fewer bytes than asked, so it loops; a negative count
			// means the stream ended before unpackedLength bytes came.
			while (read < unpackedLength) {
				int n = in.read(out, read, unpackedLength - read);
				if (n < 0)
					throw new RuntimeException();
				read += n;
			}
			// Any further bytes the stream could still yield past unpackedLength are never read.
			in.close();
		} catch (java.io.IOException e) {
			// A damaged bzip2 or gzip stream surfaces as an unchecked exception with the
			// IOException kept as the cause.
			throw new RuntimeException(e);
		}
		return out;
	}

	/**
	 * The bzip2 reader of commons-compress (a dependency in the pom).
	 */
	private static java.io.InputStream openBzip2(java.io.InputStream packed) throws java.io.IOException {
		return new org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream(packed);
	}

	static int fullWidth;

	static int zoomDriftStep = 2;

	static int pendingWrites;

	static int compressionText;
}
