class TrigTable {

	/** The sine and cosine tables, 2048 steps a turn (Rasterizer3D's). */
	static int[] sine = Rasterizer3D.sine;

	static int[] cosine = Rasterizer3D.cosine;
}
