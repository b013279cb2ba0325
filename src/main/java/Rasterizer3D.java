class Rasterizer3D {

	static int[] sine;

	static int[] cosine;

	static void resetCenter() { /* stub */
	}

	static void setCenter(int arg0, int arg1) { /* stub */
	}
}
