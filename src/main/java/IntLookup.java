class IntLookup {

	IntLookup(int[] arg0) {
	}

	static Text separator;

	static long lastTime;

	static int clientLabel;

	static int resourceLabel;

	static Text daLabel;

	static void copyTerrain(int arg0, int arg1, boolean arg2, int arg3, int arg4, int arg5, int arg6, int arg7, byte[] arg8, CollisionMap[] arg9) { /* stub */
	}

	static void processForcedMove(Blitter arg0, int arg1) { /* stub */
	}

	static int value;

	static boolean pendingAlert;

	static void load(int arg0, int arg1) { /* stub */
	}

	int lookup(Object arg0, int arg1) { /* stub */
		return 0;
	}
}
