class ImageBuffer {

	void prepare(boolean arg0) { /* stub */
	}

	void drawTo(int arg0, byte arg1, java.awt.Graphics arg2, int arg3) { /* stub */
	}

	void reset(boolean arg0) { /* stub */
	}
}
