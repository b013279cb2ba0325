/**
 * Holds one shared static pixel array and has no code of its own.
 */
class BlurBuffers {

	static int[] pixels;
}
