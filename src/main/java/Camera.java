class Camera {

	static java.awt.Canvas canvas;

	static Object formatAmount(byte arg0, int arg1) { /* stub */
		return null;
	}

	static boolean sidebarDirty;

	static boolean redrawRequired;

	static Sprite view;

	static Text titleText;

	static int viewText;

	static int modeText;

	static int renderText;

	static int component;

	static int minimapAngle;

	static Sprite minimapSprite;

	static boolean redrawTabs;

	static CacheArchive configArchive;

	static int centerChunkY;

	static void refresh(int arg0) { /* stub */
	}

	static boolean needsRedraw;

	static int[][] tileLight;

	static int baseYaw;

	static int posX;

	static boolean listDirty;
}
