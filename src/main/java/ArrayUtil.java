/**
 * Wraps System.arraycopy for bytes; overlapping ranges copy as if through a temporary buffer.
 */
class ArrayUtil {

	/** Copies length bytes of src from srcOffset into dst at dstOffset. */
	static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
	}
}
