class NpcList {

	static int logoutDelay;

	static Text[] labels;

	static Connection stream;

	static int npcText;

	static int spriteLabel;

	static int queryText;

	static void resetMenu(int arg0) { /* stub */
	}

	static int selectedIndex;

	static void stopMusic(int arg0) { /* stub */
	}

	static int objectDefMap;

	static void drawDebug(int arg0) { /* stub */
	}

	static void update(int arg0) { /* stub */
	}

	static void playMusic(int arg0, int arg1, int arg2, int arg3, boolean arg4, byte arg5, int arg6, int arg7) { /* stub */
	}

	static void playJingle(int arg0, int arg1, boolean arg2, boolean arg3, int arg4, int arg5, int arg6) { /* stub */
	}
}
