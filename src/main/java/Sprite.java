class Sprite {

	boolean isTransparent(int arg0, int arg1) { /* stub */
		return false;
	}

	static HashTable loadedRequests;

	static Text colourTag;

	static HashTable cache;

	static int spriteLabel;

	static int widthText;

	static int zoneText;

	static int groupText;

	int height;

	int width;

	void draw(int arg0, int arg1) { /* stub */
	}

	static int regionFlag;

	static int refreshCount;

	int[] pixels;

	int offsetX;

	int offsetY;

	static Text promptPrefix;

	static int fps;

	static void showMessage(boolean arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	static void draw(boolean arg0, Object arg1, int arg2, int arg3) { /* stub */
	}

	int stride;

	void drawAt(int arg0, int arg1) { /* stub */
	}

	void drawRotated(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9) { /* stub */
	}

	void refresh() { /* stub */
	}
}
