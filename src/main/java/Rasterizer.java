class Rasterizer {

	static void reset() { /* stub */
	}

	static int[] colors;

	static ModelList textures;
}
