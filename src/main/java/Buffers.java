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


	void prepare(boolean arg0) { /* stub */
	}

	void drawTo(int arg0, byte arg1, java.awt.Graphics arg2, int arg3) { /* stub */
	}

	void reset(boolean arg0) { /* stub */
	}
}
