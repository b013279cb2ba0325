class Minimap {

	static int[] blitterIndices;

	static int clickDelay;

	static int angleDrift;

	static int[][] tileCycles;

	static int[] ids;

	static Text savedFriendsText;

	static int miniText;

	static int jobText;

	static int labelText;

	static int timer;

	static void release(int arg0) { /* stub */
	}

	static int zoom;

	static int selectedCount;

	static void clearArea(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	static GameScreen getUnderlay(byte arg0, int arg1) { /* stub */
		return null;
	}

	static int retries;

	static void drawArrow(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}
}
