class BlockRequester {

	static int angle;

	static int[] offsetsY;

	static int queuedValue;

	static int cameraPitch;

	static void request(ArchiveTable arg0, int arg1, int arg2, StringTable arg3) { /* stub */
	}

	static Text[] entries;

	static int[] regionKeys;

	static int[][][] instanceChunks;

	static BlockRequester forId(int arg0, int arg1) { /* stub */
		return null;
	}

	boolean isVisible;

	static ItemDefinition get(int arg0, int arg1) { /* stub */
		return null;
	}

	static Bitmap getItemSprite(int arg0, int arg1, int arg2, int arg3) { /* stub */
		return null;
	}

	static ItemDefinition getItemDefinition(int arg0, int arg1) { /* stub */
		return null;
	}
}
