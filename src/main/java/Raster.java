class Raster {

	static void setClip(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	static int clipLeft;

	static int clipRight;

	static int clipTop;

	static int clipBottom;

	static int height;

	static void fillRect(int arg0, int arg1, int arg2, int arg3, int arg4) { /* stub */
	}

	static void drawRect(int arg0, int arg1, int arg2, int arg3, int arg4) { /* stub */
	}

	static int width;

	static int[] pixels;

	static void resetClip() { /* stub */
	}

	static void drawHorizontalLine(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	static void reset() { /* stub */
	}

	static void clear() { /* stub */
	}

	static void resetBounds() { /* stub */
	}

	static void drawRectAlpha(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { /* stub */
	}

	static void fillRectAlpha(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { /* stub */
	}

	int areaWidth;

	int charWidth(int arg0) { /* stub */
		return 0;
	}

	int textWidth(Text arg0) { /* stub */
		return 0;
	}

	int getWidth(Object arg0) { /* stub */
		return 0;
	}

	void drawString(Text arg0, int arg1, int arg2, int arg3, boolean arg4) { /* stub */
	}

	void drawTextRight(Text arg0, int arg1, int arg2, int arg3, boolean arg4) { /* stub */
	}

	void drawString(Object arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	void drawRight(Object arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	void drawLeft(Text arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	void draw(int arg0, int arg1) { /* stub */
	}

	IndexedSprite copy() { /* stub */
		return null;
	}

	void flipVertical() { /* stub */
	}

	void flipHorizontal() { /* stub */
	}
}
