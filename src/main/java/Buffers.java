class Buffers {

	void setEnabled(boolean arg0) { /* stub */
	}

	static int unitText;

	static Text mirrorText;

	static int infoText;

	static Cache primaryCache;

	static Cache secondaryCache;

	static int backBuffer;

	static int centerChunkX;

	static boolean showStats;
}
