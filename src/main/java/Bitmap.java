class Bitmap {

	Bitmap() {
	}

	void drawAlpha(int arg0, int arg1, int arg2) { /* stub */
	}

	void draw(int arg0, int arg1) { /* stub */
	}

	int maxWidth;

	int maxHeight;

	int offsetX;

	int offsetY;

	int height;

	int width;

	int[] pixels;

	void drawMasked(int arg0, int arg1, int arg2) { /* stub */
	}
}
